/*
 * Static pass-through to the platform's URLUtil.isFileUrl, under the SDK's package.
 */
package com.qihoo.webkit;

/** URL helpers of the SDK's API; hands on to android.webkit.URLUtil. */
public final class URLUtil {
    public static boolean isFileUrl(String url) {
        return android.webkit.URLUtil.isFileUrl(url);
    }
}
