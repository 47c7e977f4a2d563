/*
 * A Runnable that reapplies the portrait layout of MediaControls when run: if the configuration
 * reports portrait, it refreshes the bottom container and fixes the subtitle size; in any other
 * orientation it changes nothing.
 */
package org.chromium.android_webview.extension.media;

import android.content.res.Configuration;
import android.util.TypedValue;

public final class MediaControlsPortraitLayoutRunnable implements Runnable {
    public final MediaControls mControls;

    public MediaControlsPortraitLayoutRunnable(MediaControls mediaControls) {
        this.mControls = mediaControls;
    }

    public void run() {
        MediaControls mediaControls = this.mControls;
        // Acts only in portrait. It refreshes the bottom container with false and fixes the
        // subtitle text size at 14.
        if (mediaControls.getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            // The orientation is read when the runnable runs, not when it is created, so a
            // rotation in between is honoured.
            mediaControls.updateControlsBottomContainer(false);
            SubtitleView subtitleView = mediaControls.subtitleView;
            // The subtitle view may not exist yet.
            if (subtitleView != null) {
                // 14 is in dp, so the size follows screen density and not the caption font scale
                // that setUserDefaultTextSize applies.
                subtitleView.setFixedTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0F);
            }
        }
    }
}
