// Stand-in for the Chromium engine's org.chromium.base.PathUtils.
package org.chromium.base;

import java.io.File;

public class PathUtils {
    /** The application's external cache directory, or its internal one when there is none. */
    public static String getExternalCacheDir() {
        File dir = ContextUtils.getApplicationContext().getExternalCacheDir();
        if (dir == null) dir = ContextUtils.getApplicationContext().getCacheDir();
        return dir.getPath();
    }
}
