// Stand-in for the Chromium engine's org.chromium.android_webview.AwDevToolsServer: the engine's
// remote-debugging (DevTools) server, holding whether remote debugging is enabled.
package org.chromium.android_webview;

public class AwDevToolsServer {
    public boolean mRemoteDebuggingEnabled;

    public void setRemoteDebuggingEnabled(boolean enabled) {
        // Only recorded in this stub, whereas Chromium's AwDevToolsServer starts or stops its
        // native server.
        mRemoteDebuggingEnabled = enabled;
    }
}
