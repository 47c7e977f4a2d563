/*
 * Parses video stream data off the main thread and publishes the result. doInBackground runs
 * YoutubeParser over the JSON config. onPostExecute stores any non-null result in the manager's
 * cache, keyed by the video id taken from the url, and then notifies every registered listener.
 */
package org.chromium.android_webview.extension.media.webmedia;

import java.util.Set;

import org.chromium.android_webview.extension.media.webmedia.youtube.YoutubeParser;
import org.chromium.base.task.AsyncTask;
import org.chromium.content_public.browser.WebContents;

/** 视频信息任务异步任务类，用于在后台线程中解析视频数据 */
public class VideoInfoTask extends AsyncTask {
    public final String url;
    public final String jsonConfig;
    public final WebContents webContents;
    public final VideoLoaderManager videoLoaderManager;

    public VideoInfoTask(
            VideoLoaderManager manager, String videoUrl, WebContents webContents, String config) {
        this.videoLoaderManager = manager;
        this.url = videoUrl;
        this.webContents = webContents;
        this.jsonConfig = config;
    }

    public Object doInBackground() {
        try {
            // Any exception from the parser becomes null, which onPostExecute treats as no result,
            // so nothing is cached and nobody is notified.
            return new YoutubeParser(url, webContents).parseJsonData(jsonConfig);
        } catch (Exception e) {
            return null;
        }
    }

    public void onPostExecute(Object result) {
        WebMediaInfo webMediaInfo = (WebMediaInfo) result;
        if (webMediaInfo != null) {
            // The id is set from the page url, so the cache key matches the lookup that
            // getVideoInfo does with getYoutubeVid on the same url.
            webMediaInfo.vid = VideoLoaderManager.getYoutubeVid(url);
            videoLoaderManager.webMediaInfo.put(webMediaInfo.vid, webMediaInfo);

            // Iterating a synchronizedSet needs a manual lock on it, so listeners added or removed
            // elsewhere cannot change the set during the loop.
            synchronized (videoLoaderManager.allNotify) {
                for (IVideoLoaderListener listener : (Set<IVideoLoaderListener>) videoLoaderManager.allNotify) {
                    listener.onVideoStreamResponse(webMediaInfo);
                }
            }
        }
    }
}
