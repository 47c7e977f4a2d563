/*
 * A Runnable that, when run, calls onSingleClick on the controls only if lastClickCount is zero.
 */
package org.chromium.android_webview.extension.media;

public final class MediaControlsSingleClickRunnable implements Runnable {
    public final MediaControls mControls;

    public MediaControlsSingleClickRunnable(MediaControls mediaControls) {
        this.mControls = mediaControls;
    }

    // Treats the tap as a single click when no further tap was counted.
    public void run() {
        // lastClickCount is read when the runnable runs, not when it is created.
        MediaControls mediaControls = this.mControls;
        // A nonzero count means more taps arrived and a double-tap seek handles them instead.
        if (mediaControls.lastClickCount == 0) {
            mediaControls.onSingleClick();
        }
    }
}
