// Stand-in for the Chromium engine's org.chromium.base.ThreadUtils: the UI thread is the app's main looper.
package org.chromium.base;

import android.os.Handler;
import android.os.Looper;

public class ThreadUtils {
    private static Handler sUiHandler;

    public static Handler getUiThreadHandler() {
        if (sUiHandler == null) {
            sUiHandler = new Handler(Looper.getMainLooper());
        }
        return sUiHandler;
    }

    public static boolean runningOnUiThread() {
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }

    /**
     * Throws off the UI thread in every build, whereas Chromium's check only runs when assertions
     * are enabled.
     */
    public static void assertOnUiThread() {
        if (!runningOnUiThread()) {
            throw new IllegalStateException("Must be called on the UI thread.");
        }
    }

    public static void postOnUiThread(Runnable task) {
        getUiThreadHandler().post(task);
    }

    public static void postOnUiThreadDelayed(Runnable task, long delayMillis) {
        getUiThreadHandler().postDelayed(task, delayMillis);
    }
}
