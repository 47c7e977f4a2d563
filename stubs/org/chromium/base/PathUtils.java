// Stand-in for the Chromium engine's org.chromium.base.PathUtils.
package org.chromium.base;

import java.io.File;

public class PathUtils {
    /** The application's external cache directory, or null when there is none. */
    public static String getExternalCacheDir() {
        File dir = ContextUtils.getApplicationContext().getExternalCacheDir();
        return dir == null ? null : dir.getPath();
    }
}
