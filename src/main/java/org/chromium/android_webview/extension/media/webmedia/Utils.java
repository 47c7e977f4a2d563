/*
 * Static URL helpers: one parses a string into a java.net.URL, the other finds one query parameter
 * by a linear scan and URL-decodes its value.
 */
package org.chromium.android_webview.extension.media.webmedia;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;

public class Utils {
    public static URL stringToURL(String url) throws MalformedURLException {
        return new URL(url);
    }

    /** The decoded value of the first query parameter with this name, or null. */
    public static String getQueryValue(URL url, String name) throws UnsupportedEncodingException {
        if (url.getQuery() == null) {
            return null;
        }
        for (String param : url.getQuery().split("&")) {
            // The limit of 2 keeps any later '=' in the value, so "a=b=c" gives name "a" and value
            // "b=c"; a parameter with no '=' is skipped.
            String[] pair = param.split("=", 2);
            if (pair.length == 2 && pair[0].equals(name)) {
                // The decoder turns '+' into a space and %XX escapes into UTF-8 characters.
                return URLDecoder.decode(pair[1], "UTF-8");
            }
        }
        return null;
    }
}
