// Stand-in for the Chromium engine's org.chromium.base.task.AsyncTask: doInBackground runs on a
// background thread, onPostExecute then runs with its result on the UI thread.
package org.chromium.base.task;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.chromium.base.ThreadUtils;

public abstract class AsyncTask<Result> {
    private static final Executor sExecutor = Executors.newCachedThreadPool(task -> {
        Thread thread = new Thread(task, "AsyncTask");
        thread.setDaemon(true);
        return thread;
    });

    public abstract Result doInBackground();

    public void onPostExecute(Result result) {}

    /**
     * Each call runs the task anew; Chromium's AsyncTask throws once it has run.
     */
    public AsyncTask<Result> execute() {
        sExecutor.execute(() -> {
            Result result = doInBackground();
            ThreadUtils.postOnUiThread(() -> onPostExecute(result));
        });
        return this;
    }
}
