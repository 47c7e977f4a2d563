/*
 * Owns one AwDevToolsServer and changes its remote-debugging switch through
 * PostTask.runOrPostTask. That call runs the change at once when already on the UI thread, and
 * posts it there from any other thread.
 */
package app.webview;

import org.chromium.android_webview.AwDevToolsServer;
import org.chromium.base.task.PostTask;
import org.chromium.content_public.browser.UiThreadTaskTraits;

/** The SDK's host side of the engine: switches engine-wide options on the UI thread. */
public class WebViewHost {
    public final AwDevToolsServer devToolsServer = new AwDevToolsServer();

    public void setWebContentsDebuggingEnabled(boolean enable) {
        PostTask.runOrPostTask(
                UiThreadTaskTraits.DEFAULT, () -> devToolsServer.setRemoteDebuggingEnabled(enable));
    }
}
