/*
 * Static holder for the float-window listener. While mListener is null, the manager reports the
 * float window as disabled and does not enter it.
 */
package org.chromium.android_webview.extension.media;

import com.qihoo.webkit.extension.WebViewStaticsExtension;

/** The app's float-window side, as the video controls reach it. */
public class FloatWindowClient {
    public static WebViewStaticsExtension.FloatWindowListener mListener;
}
