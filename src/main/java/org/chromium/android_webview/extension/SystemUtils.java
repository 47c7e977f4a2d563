/*
 * Static helpers for the engine's UI: density-based pixel conversion, short toasts, time labels
 * and package checks.
 */
package org.chromium.android_webview.extension;

import android.content.Context;
import android.content.pm.PackageManager;
import android.widget.Toast;

import java.util.Locale;

public class SystemUtils {
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds positive values to the nearest pixel: 10 dp at
        // density 2.75 gives 27.5 + 0.5, which truncates to 28.
        return (int) (dpValue * scale + 0.5f);
    }

    public static void shortToast(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    /**
     * Formats a position in seconds as mm:ss, or as HH:mm:ss when the duration reaches an hour, so
     * the position and the duration labels always have the same form. A negative time shows as 0.
     */
    public static String SecondToTime(int duration, int time) {
        time = Math.max(time, 0);
        int hours = time / 3600;
        int minutes = time % 3600 / 60;
        int seconds = time % 60;
        if (duration >= 3600) {
            // For example, time 3725 with duration 3700 gives 01:02:05.
            return String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds);
        }
        // Under an hour, the minutes absorb the hours: time 3725 with duration 600 prints 62:05.
        return String.format(Locale.US, "%02d:%02d", hours * 60 + minutes, seconds);
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            // Flags 0 asks only for basic package info; NameNotFoundException means the package is
            // not installed.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
