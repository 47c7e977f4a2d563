/*
 * Runnable that, once run, makes the given holder the one AwDottingUtils.doDottingForId casts and
 * reads; until then, reports go to whatever holder was set before.
 */
package app.webview.chromium.glue.dotting;

import org.chromium.android_webview.extension.AwDottingUtils;

/** Registers the holder, on the UI thread, as the one the engine's reports go to. */
public class ListenerRegistrationTask implements Runnable {
    private final DottingDelegateHolder mHolder;

    public ListenerRegistrationTask(DottingDelegateHolder holder) {
        mHolder = holder;
    }

    @Override
    public void run() {
        AwDottingUtils.mDottingDelegate = mHolder;
    }
}
