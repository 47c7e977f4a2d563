// Stand-in for the Chromium engine's org.chromium.base.BuildInfo.
package org.chromium.base;

import android.os.Build;

public class BuildInfo {
    /** Whether the Android build itself is debuggable (an eng or userdebug build). */
    public static boolean isDebugAndroid() {
        return "eng".equals(Build.TYPE) || "userdebug".equals(Build.TYPE);
    }
}
