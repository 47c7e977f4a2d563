// Stand-in for the Chromium engine's org.chromium.android_webview.AwSettings: the default user agent.
package org.chromium.android_webview;

import android.os.Build;

public class AwSettings {
    /** The engine's user agent for this device, with the engine's product version. */
    public static String getDefaultUserAgent() {
        return "Mozilla/5.0 (Linux; Android " + Build.VERSION.RELEASE + "; " + Build.MODEL
                + " Build/" + Build.ID + "; wv) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 "
                + AwContentsStatics.getProductVersion() + " Mobile Safari/537.36";
    }
}
