/*
 * Immutable pair of a resolution label and a URL; YoutubeParser puts instances into WebMediaInfo's
 * muxed and video-only lists.
 */
package org.chromium.android_webview.extension.media.webmedia;

/** One stream of a video, with its resolution label such as "720p". */
public class VideoStream {
    public final String resolution;
    public final String url;

    public VideoStream(String resolution, String url) {
        this.resolution = resolution;
        this.url = url;
    }
}
