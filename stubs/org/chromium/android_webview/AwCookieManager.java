// Stand-in for the Chromium engine's org.chromium.android_webview.AwCookieManager: the last one
// made is the instance, with a handle standing for its native cookie manager.
package org.chromium.android_webview;

public class AwCookieManager {
    public static AwCookieManager mInstance;

    public final long mNativeCookieManager;

    public AwCookieManager() {
        // An identity hash in this stub, whereas in Chromium this field holds the native cookie
        // manager's pointer.
        mNativeCookieManager = System.identityHashCode(this);
        mInstance = this;
    }
}
