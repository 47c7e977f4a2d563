package org.chromium.android_webview.extension.media;

public final class MediaControlsPortraitLayoutRunnable implements Runnable {
    public final MediaControls arg$1;

    public MediaControlsPortraitLayoutRunnable(MediaControls mediaControls) {
        this.arg$1 = mediaControls;
    }

    public void run() {
        MediaControls mediaControls = this.arg$1;
        // Acts only in portrait (1). It refreshes the bottom container with false and fixes the
        // subtitle text size at 14.
        if (mediaControls.getContext().getResources().getConfiguration().orientation == 1) {
            mediaControls.updateControlsBottomContainer(false);
            SubtitleView subtitleView = mediaControls.subtitleView;
            // The subtitle view may not exist yet.
            if (subtitleView != null) {
                subtitleView.setFixedTextSize(1, 14.0F);
            }
        }
    }
}
