/*
 * Null-safe emptiness check; a string of spaces is not empty.
 */
package org.chromium.android_webview.extension;

public class StringUtils {
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }
}
