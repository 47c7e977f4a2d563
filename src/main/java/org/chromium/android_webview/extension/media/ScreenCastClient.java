package org.chromium.android_webview.extension.media;

import com.qihoo.webkit.extension.WebViewStaticsExtension;

/** The app's screen-cast side, as the video controls reach it. */
public class ScreenCastClient {
    /**
     * Static and public, so one value serves every player and it stays null until something
     * assigns it.
     */
    public static WebViewStaticsExtension.ScreenCastDelegate mDelegate;
}
