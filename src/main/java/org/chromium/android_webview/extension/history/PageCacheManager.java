package org.chromium.android_webview.extension.history;

/** Keeps the cached pages of the SDK's history. */
public class PageCacheManager {
    /** How many pages keep a cached WebContents; set by the app (setWebViewExtension key 821). */
    public static int DEFAULT_COMPACITY = 3;
}
