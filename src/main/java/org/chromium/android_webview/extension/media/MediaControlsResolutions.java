/*
 * A fixed table of the eight selectable resolutions, filled in the constructor. Each label key
 * maps to a ResolutionItem holding the same label, its MediaInfo.Quality, a string resource for
 * its text and a mipmap for its icon. VIDEO_AUTO has no entry, and get returns null for any label
 * not listed.
 */
package org.chromium.android_webview.extension.media;

import com.qihoo.webview.R;

import java.util.LinkedHashMap;

/**
 * Maps a resolution label to its quality, label text and icon. Insertion order runs from highest
 * to lowest, so iteration yields 2160p first and 144p last.
 */
public class MediaControlsResolutions extends LinkedHashMap<String, MediaControls.ResolutionItem> {
    /**
     * put is the inherited LinkedHashMap method; putting a key again would replace its value but
     * keep the key's first position.
     */
    public MediaControlsResolutions() {
        put("2160p", new MediaControls.ResolutionItem("2160p", MediaInfo.Quality.VIDEO_2160P, R.string.dq, R.mipmap.a6));
        put("1440p", new MediaControls.ResolutionItem("1440p", MediaInfo.Quality.VIDEO_1440P, R.string.dm, R.mipmap.a5));
        put("1080p", new MediaControls.ResolutionItem("1080p", MediaInfo.Quality.VIDEO_1080P, R.string.dn, R.mipmap.a3));
        put("720p", new MediaControls.ResolutionItem("720p", MediaInfo.Quality.VIDEO_720P, R.string.du, R.mipmap.a_));
        put("480p", new MediaControls.ResolutionItem("480p", MediaInfo.Quality.VIDEO_480P, R.string.dt, R.mipmap.a9));
        put("360p", new MediaControls.ResolutionItem("360p", MediaInfo.Quality.VIDEO_360P, R.string.ds, R.mipmap.a8));
        put("240p", new MediaControls.ResolutionItem("240p", MediaInfo.Quality.VIDEO_240P, R.string.dr, R.mipmap.a7));
        put("144p", new MediaControls.ResolutionItem("144p", MediaInfo.Quality.VIDEO_144P, R.string.dp, R.mipmap.a4));
    }
}
