// Stand-in for the Chromium engine's org.chromium.android_webview.AwSettings: the default user agent
// and the settings of one web view that the SDK reads.
package org.chromium.android_webview;

import android.os.Build;

public class AwSettings {
    /** Whether a snapshot of a page is kept on its history item when the page is left. */
    public boolean mAutoSnapshotEnabled;
    /** Whether that also holds when moving between the entries of one page. */
    public boolean mInternalNavAutoSnapshotEnabled;
    public boolean mVideoScreenCastEnabled;
    public boolean mVideoTopTiledEnabled;
    public boolean mVideoShareEnabled;
    public String mVideoFeedbackClassName;
    public String mVideoFeedbackUrl;
    public String mVideoSettingsClassName;

    /** The engine's user agent for this device, with the engine's product version. */
    public static String getDefaultUserAgent() {
        return "Mozilla/5.0 (Linux; Android " + Build.VERSION.RELEASE + "; " + Build.MODEL
                + " Build/" + Build.ID + "; wv) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 "
                + AwContentsStatics.getProductVersion() + " Mobile Safari/537.36";
    }

    public boolean getVideoShareEnabled() {
        return mVideoShareEnabled;
    }
}
