/*
 * Recognises YouTube watch pages and serves parsed video info for them. getYoutubeVid extracts the
 * v query parameter, and isYoutubeURL combines a host check with a non-empty id. getVideoInfo
 * looks that id up in an LRU cache that VideoInfoTask fills. VideoInfoTask also notifies the
 * listeners held in allNotify after it caches a result.
 */
package org.chromium.android_webview.extension.media.webmedia;

import android.net.Uri;
import android.text.TextUtils;
import android.util.LruCache;

import java.net.URL;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;

import org.chromium.base.Log;

public class VideoLoaderManager {
    public static VideoLoaderManager instance;
    /**
     * Holds up to 30 entries with the default per-entry size of one. The key is the video id and
     * the value is a WebMediaInfo.
     */
    public LruCache webMediaInfo = new LruCache(30);
    /**
     * Any iteration must lock this set, as VideoInfoTask does.
     */
    public Set allNotify = Collections.synchronizedSet(new HashSet<>());

    public VideoLoaderManager() {
        new LinkedHashSet<>();
    }

    /**
     * For example, a path of "/watch" with query v=abc gives "abc", while any other path gives "".
     * Any parse exception also gives "".
     */
    public static String getYoutubeVid(String sourceUrl) {
        try {
            URL url = Utils.stringToURL(sourceUrl);
            String path = url.getPath();
            if (!path.equals("watch") && !path.equals("/watch")) {
                return "";
            }
            return Utils.getQueryValue(url, "v");
        } catch (Exception e) {
            return "";
        }
    }

    public static boolean isYoutubeURL(String sourceUrl) {
        try {
            String host = Uri.parse(sourceUrl).getHost();
            // Only these four hosts are accepted, compared case-insensitively. A url without a
            // host throws inside the try and yields false.
            if (host.equalsIgnoreCase("youtube.com") || host.equalsIgnoreCase("www.youtube.com") || host.equalsIgnoreCase("m.youtube.com") || host.equalsIgnoreCase("music.youtube.com")) {
                String vid = getYoutubeVid(sourceUrl);
                return !TextUtils.isEmpty(vid);
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean shouldVderPlayer(String sourceUrl) {
        try {
            return isYoutubeURL(sourceUrl);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Creates the instance on the first call and returns the same one after that.
     */
    public static VideoLoaderManager getInstance() {
        if (instance == null) {
            instance = new VideoLoaderManager();
        }
        return instance;
    }

    public WebMediaInfo getVideoInfo(String sourceUrl) {
        if (isYoutubeURL(sourceUrl)) {
            Log.i("exoplayer", "getVideoInfo, sourceUrl:" + sourceUrl);
            // Returns null on a cache miss, for example before VideoInfoTask has stored this id.
            return (WebMediaInfo) webMediaInfo.get(getYoutubeVid(sourceUrl));
        }
        return null;
    }
}
