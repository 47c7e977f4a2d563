/*
 * Runnable that sends TRIM_MEMORY_COMPLETE, the strongest trim level, to onTrimMemory on the
 * application context, the path the system uses under memory pressure.
 */
package app.webview;

import android.content.ComponentCallbacks2;

import org.chromium.base.ContextUtils;

/** Asks the engine, through the application's memory callbacks, to free all the memory it can. */
public class FreeMemoryForTestsTask implements Runnable {
    @Override
    public void run() {
        ((ComponentCallbacks2) ContextUtils.getApplicationContext())
                .onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_COMPLETE);
    }
}
