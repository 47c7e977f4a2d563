package org.chromium.android_webview.extension.media;

public final class MediaControlsShowGuideRunnable implements Runnable {
    public final MediaControls arg$1;

    public MediaControlsShowGuideRunnable(MediaControls mediaControls) {
        this.arg$1 = mediaControls;
    }

    // Shows the fullscreen guide only when not in portrait orientation.
    public void run() {
        MediaControls mediaControls = this.arg$1;
        if (mediaControls.getContext().getResources().getConfiguration().orientation != 1) {
            // INVISIBLE (4) keeps the containers' space, unlike GONE, so the layout does not shift
            // while the guide is shown.
            mediaControls.mBottomContainer.setVisibility(4);
            mediaControls.mLeftContainer.setVisibility(4);
            mediaControls.mFirstEnterFullScreenLayout.setVisibility(0);
        }
    }
}
