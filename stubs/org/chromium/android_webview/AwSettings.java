// Stand-in for the Chromium fork's org.chromium.android_webview.AwSettings: the settings of one web
// view that the SDK reads (here the video controls' switches and activity names).
package org.chromium.android_webview;

public class AwSettings {
    public boolean mVideoScreenCastEnabled;
    public boolean mVideoTopTiledEnabled;
    public boolean mVideoShareEnabled;
    public String mVideoFeedbackClassName;
    public String mVideoFeedbackUrl;
    public String mVideoSettingsClassName;

    public boolean getVideoShareEnabled() {
        return mVideoShareEnabled;
    }
}
