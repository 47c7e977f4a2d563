/*
 * Runs once a double-tap sequence has finished. It hides the seek hint and the mini progress bar,
 * moves the position by the counted taps in the chosen direction, sends the seek to the player and
 * clears the count.
 */
package org.chromium.android_webview.extension.media;

import android.view.View;

public class MediaControlsDoubleTapSeekRunnable implements Runnable {
    public final MediaControls mControls;

    public MediaControlsDoubleTapSeekRunnable(MediaControls mediaControls) {
        this.mControls = mediaControls;
    }

    // Applies the accumulated double-tap seek, 10 seconds per tap.
    public void run() {
        this.mControls.mGestureProgressView.setVisibility(View.GONE);
        this.mControls.setSingleMiniProgressVisible(false);
        MediaControls mediaControls = this.mControls;
        // Each counted tap moves 10 seconds, so 3 taps forward from 100 gives 130. The value is
        // not clamped here.
        mediaControls.setCurrentTime(mediaControls.fastforward ? mediaControls.mCurrentTime + (mediaControls.lastClickCount * 10) : mediaControls.mCurrentTime - (mediaControls.lastClickCount * 10), true);
        ((MediaControlsManager) mediaControls.mPlayerDelegate).seek(mediaControls.mPlayerId, mediaControls.mCurrentTime);
        // Resetting the count ends this double tap, so the next tap starts a new sequence.
        mediaControls.lastClickCount = 0;
        // Removing hideAction stops any pending hide of the controls from firing.
        mediaControls.removeCallbacks(mediaControls.hideAction);
    }
}
