// Stand-in for the Chromium engine's org.chromium.base.task.PostTask: the UI-thread traits post to
// the app's main looper.
package org.chromium.base.task;

import org.chromium.base.ThreadUtils;

public class PostTask {
    /**
     * The traits are ignored here; Chromium picks the thread from them.
     */
    public static void postDelayedTask(int taskTraits, Runnable task, long delay) {
        ThreadUtils.postOnUiThreadDelayed(task, delay);
    }

    /** Runs the task now when already on the UI thread, else posts it there. */
    public static void runOrPostTask(int taskTraits, Runnable task) {
        if (ThreadUtils.runningOnUiThread()) {
            task.run();
        } else {
            ThreadUtils.postOnUiThread(task);
        }
    }
}
