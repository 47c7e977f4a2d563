/*
 * Drives the show and hide fades of the controls. The float value of one ValueAnimator is copied
 * each frame onto every part of the overlay. The direction of the fade is set by whoever builds
 * the animator, and this listener keeps no state beyond the controls it was given.
 */
package org.chromium.android_webview.extension.media;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class MediaControlsFadeListener implements ValueAnimator.AnimatorUpdateListener {
    public final MediaControls mControls;

    public MediaControlsFadeListener(MediaControls mediaControls) {
        this.mControls = mediaControls;
    }

    /**
     * Fades the whole overlay together. Every view gets the same alpha except the mask, which
     * peaks at half.
     */
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        MediaControls mediaControls = this.mControls;
        // The animated value is unboxed from a Float, so the animator must produce floats; an int
        // animator would fail this cast. At 1 every part is opaque except the mask, which stays at
        // 0.5; at 0 everything is transparent.
        float floatValue = ((Float) valueAnimator.getAnimatedValue()).floatValue();
        // The mask gets half the value, so 0.6 gives 0.3.
        mediaControls.frame_mask.setAlpha(0.5F * floatValue);
        mediaControls.mTopContainer.setAlpha(floatValue);
        // Optional containers are null-checked. The top, bottom and mini progress views are
        // expected to exist.
        LinearLayout lockBatteryTimeLayout = mediaControls.mLockBatteryTimeLayout;
        if (lockBatteryTimeLayout != null) {
            lockBatteryTimeLayout.setAlpha(floatValue);
        }
        ViewGroup leftContainer = mediaControls.mLeftContainer;
        if (leftContainer != null) {
            leftContainer.setAlpha(floatValue);
        }
        // The play-state icon fades only inline. In fullscreen its alpha is left as it is.
        if (!mediaControls.mFullscreen) {
            mediaControls.mPlayerStateIV.setAlpha(floatValue);
        }
        View rightContainer = mediaControls.mRightContainer;
        if (rightContainer != null) {
            rightContainer.setAlpha(floatValue);
        }
        // The bottom bar and the mini progress bar always get the same value, so they appear and
        // disappear together.
        mediaControls.mBottomContainer.setAlpha(floatValue);
        mediaControls.mSingleMiniPB.setAlpha(floatValue);
        View speedContainer = mediaControls.mSpeedContainer;
        if (speedContainer != null) {
            speedContainer.setAlpha(floatValue);
        }
        FrameLayout moreInfoContainer = mediaControls.mMoreInfoContainer;
        if (moreInfoContainer != null) {
            moreInfoContainer.setAlpha(floatValue);
        }
        FrameLayout aboutGestureContainer = mediaControls.mAboutGestureContainer;
        if (aboutGestureContainer != null) {
            aboutGestureContainer.setAlpha(floatValue);
        }
        TextView revertScreenTV = mediaControls.mRevertScreenTV;
        if (revertScreenTV != null) {
            revertScreenTV.setAlpha(floatValue);
        }
    }
}
