// Stand-in for the Chromium engine's org.chromium.base.Log: hands on to android.util.Log.
package org.chromium.base;

public class Log {
    public static void e(String tag, String message) {
        android.util.Log.e(tag, message);
    }

    public static void i(String tag, String message) {
        android.util.Log.i(tag, message);
    }
}
