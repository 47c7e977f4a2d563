/*
 * Mutable holder that a parser fills in; the three lists start empty and are never null, while
 * hlsUrl and vid stay null until set.
 */
package org.chromium.android_webview.extension.media.webmedia;

import java.util.ArrayList;
import java.util.List;

/** What a video page's player configuration offers: its streams, subtitles and HLS URL. */
public class WebMediaInfo {
    public List<SubtitlesStream> subtitles = new ArrayList<>();
    public List<VideoStream> videoStreams = new ArrayList<>();
    /**
     * Streams that carry video without audio, taken from adaptive formats.
     */
    public List<VideoStream> videoOnlyStreams = new ArrayList<>();
    public String hlsUrl;
    public String vid;
}
