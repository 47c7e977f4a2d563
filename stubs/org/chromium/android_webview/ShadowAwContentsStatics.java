// Stand-in for the native half of org.chromium.android_webview.AwContentsStatics (its private static
// native methods): a Robolectric shadow, registered in robolectric.properties, keeping the state the
// engine would keep and answering as it would.
package org.chromium.android_webview;

import org.chromium.base.ThreadUtils;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.lang.reflect.Method;

import app.webview.WebViewStatics;

@Implements(AwContentsStatics.class)
public class ShadowAwContentsStatics {
    public static final String PRODUCT_VERSION = "Chrome/86.0.4240.198";
    public static final String UNREACHABLE_WEB_DATA_URL = "data:text/html,chromewebdata";

    public static int sUnreachableWebDataUrlRequests;
    public static boolean sSafeBrowsingEnabledByManifest;
    public static boolean sCheckClearTextPermitted = true;
    public static AwContentsIoThreadClient sServiceWorkerIoThreadClient;
    public static AwBrowserContext sServiceWorkerBrowserContext;
    public static String sBlockAdfilterRules;
    public static int sCloudVideoBlackListNotifications;
    public static int sCloudDomdistillerBlackListNotifications;
    public static int sCloudDomdistillerJsNotifications;
    public static int sUserAdfilterNotifications;

    /** The native side clears its own store, then answers on the UI thread. */
    @Implementation
    protected static void nativeClearClientCertPreferences(Runnable onCleared) {
        ThreadUtils.postOnUiThread(() -> {
            try {
                Method cleared = AwContentsStatics.class.getDeclaredMethod(
                        "clientCertificatesCleared", Runnable.class);
                cleared.setAccessible(true);
                cleared.invoke(null, onCleared);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        });
    }

    @Implementation
    protected static String nativeGetUnreachableWebDataUrl() {
        sUnreachableWebDataUrlRequests++;
        return UNREACHABLE_WEB_DATA_URL;
    }

    @Implementation
    protected static String nativeGetProductVersion() {
        // A fixed string in this shadow, whereas the native method reports the engine's own
        // product version.
        return PRODUCT_VERSION;
    }

    @Implementation
    protected static void nativeSetServiceWorkerIoThreadClient(
            AwContentsIoThreadClient ioThreadClient, AwBrowserContext browserContext) {
        sServiceWorkerIoThreadClient = ioThreadClient;
        sServiceWorkerBrowserContext = browserContext;
    }

    @Implementation
    protected static boolean nativeGetSafeBrowsingEnabledByManifest() {
        return sSafeBrowsingEnabledByManifest;
    }

    @Implementation
    protected static void nativeSetSafeBrowsingEnabledByManifest(boolean enabled) {
        sSafeBrowsingEnabledByManifest = enabled;
    }

    @Implementation
    protected static void nativeSetCheckClearTextPermitted(boolean permitted) {
        sCheckClearTextPermitted = permitted;
    }

    /** The engine's address finder; "" when there is none. */
    @Implementation
    protected static String nativeFindAddress(String addr) {
        String address = new WebViewStatics(null, null).findAddress(addr);
        return address == null ? "" : address;
    }

    @Implementation
    protected static void nativeNotifyCloudVideoBlackList() {
        sCloudVideoBlackListNotifications++;
    }

    @Implementation
    protected static void nativeNotifyCloudDomdistillerBlackList() {
        sCloudDomdistillerBlackListNotifications++;
    }

    @Implementation
    protected static void nativeNotifyCloudDomdistillerJs() {
        sCloudDomdistillerJsNotifications++;
    }

    @Implementation
    protected static void nativeNotifyUserAdfilter() {
        sUserAdfilterNotifications++;
    }

    @Implementation
    protected static void nativeSetBlockAdfilterRules(String rulestr) {
        sBlockAdfilterRules = rulestr;
    }
}
