/*
 * When the configuration is not portrait, hides the controls' bottom and left containers and shows
 * mFirstEnterFullScreenLayout in their place; in portrait it changes nothing.
 */
package org.chromium.android_webview.extension.media;

import android.content.res.Configuration;
import android.view.View;

public final class MediaControlsShowGuideRunnable implements Runnable {
    public final MediaControls mControls;

    public MediaControlsShowGuideRunnable(MediaControls mediaControls) {
        this.mControls = mediaControls;
    }

    // Shows the fullscreen guide only when not in portrait orientation.
    public void run() {
        MediaControls mediaControls = this.mControls;
        if (mediaControls.getContext().getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
            // INVISIBLE keeps the containers' space, unlike GONE, so the layout does not shift
            // while the guide is shown.
            mediaControls.mBottomContainer.setVisibility(View.INVISIBLE);
            mediaControls.mLeftContainer.setVisibility(View.INVISIBLE);
            // This runnable only shows the guide; it never hides it again or restores the two
            // containers.
            mediaControls.mFirstEnterFullScreenLayout.setVisibility(View.VISIBLE);
        }
    }
}
