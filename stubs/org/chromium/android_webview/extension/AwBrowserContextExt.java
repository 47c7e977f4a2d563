// Stand-in for the Chromium fork's native entry points in
// org.chromium.android_webview.extension.AwBrowserContextExt: keeps what the SDK sets.
package org.chromium.android_webview.extension;

import java.util.HashMap;
import java.util.Map;

/**
 * Each call only records its arguments in static fields; nativeSyncErrorPageToRenderer copies
 * whatever nativeSetErrorPage last stored, so the order of the two calls matters.
 */
public class AwBrowserContextExt {
    public static boolean sCrashKeysInitialized;
    public static String sErrorPage;
    public static String sRendererErrorPage;
    public static String sSecureDnsHost;
    public static boolean sSecureDnsEnabled;
    public static final Map<String, Boolean> sAntiHijackHosts = new HashMap<>();
    public static boolean sEphemeralCookie;

    public static void nativeInitCrashKeys() {
        sCrashKeysInitialized = true;
    }

    public static void nativeSetErrorPage(String errorPage) {
        sErrorPage = errorPage;
    }

    public static void nativeSyncErrorPageToRenderer() {
        sRendererErrorPage = sErrorPage;
    }

    public static void nativeEnableSecureDNS(String host, boolean enable) {
        sSecureDnsHost = host;
        sSecureDnsEnabled = enable;
    }

    public static void nativeEnableAntiHijack(String host, boolean enable) {
        sAntiHijackHosts.put(host, enable);
    }

    public static void nativeSetEphemeralCookie(boolean enable) {
        sEphemeralCookie = enable;
    }
}
