/*
 * Fades the controls' single mini progress bar: on each animation frame the animator's float value
 * is applied to mSingleMiniPB's alpha, so the animator's start and end values decide the fade,
 * e.g. 1 to 0 fades the bar out.
 */
package org.chromium.android_webview.extension.media;

import android.animation.ValueAnimator;

/**
 * Listener that fades only the single mini progress bar.
 */
public final class MediaControlsMiniProgressFadeListener implements ValueAnimator.AnimatorUpdateListener {
    public final MediaControls mControls;

    public MediaControlsMiniProgressFadeListener(MediaControls mediaControls) {
        this.mControls = mediaControls;
    }

    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        MediaControls mediaControls = this.mControls;
        // The value is cast to Float, so the animator must animate floats (ofFloat); an int
        // animator would throw ClassCastException here.
        float floatValue = ((Float) valueAnimator.getAnimatedValue()).floatValue();
        // The animator's current float value is used directly as the bar's alpha.
        mediaControls.mSingleMiniPB.setAlpha(floatValue);
    }
}
