package org.chromium.android_webview.extension.media;

public class MediaControlsDoubleTapSeekRunnable implements Runnable {
    public final MediaControls this$0;

    public MediaControlsDoubleTapSeekRunnable(MediaControls mediaControls) {
        this.this$0 = mediaControls;
    }

    // Applies the accumulated double-tap seek, 10 seconds per tap.
    public void run() {
        this.this$0.mGestureProgressView.setVisibility(8);
        this.this$0.setSingleMiniProgressVisible(false);
        MediaControls mediaControls = this.this$0;
        // Each counted tap moves 10 seconds, so 3 taps forward from 100 gives 130. The value is
        // not clamped here.
        mediaControls.setCurrentTime(mediaControls.fastforward ? mediaControls.mCurrentTime + (mediaControls.lastClickCount * 10) : mediaControls.mCurrentTime - (mediaControls.lastClickCount * 10), true);
        ((MediaControlsManager) mediaControls.mPlayerDelegate).seek(mediaControls.mPlayerId, (double) mediaControls.mCurrentTime);
        // Resetting the count ends this double tap, so the next tap starts a new sequence.
        mediaControls.lastClickCount = 0;
        mediaControls.removeCallbacks(mediaControls.hideAction);
    }
}
