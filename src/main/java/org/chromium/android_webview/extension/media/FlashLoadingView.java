package org.chromium.android_webview.extension.media;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

/** A light band sweeping across a dark area; mAnimator runs only while the view is shown. */
public class FlashLoadingView extends View {
    public ValueAnimator mAnimator;
    private float mPosition;
    private final Paint mPaint = new Paint();

    public FlashLoadingView(Context context) {
        super(context);
        mPaint.setColor(0x33FFFFFF);
        setBackgroundColor(0xFF202020);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (isAttachedToWindow() && isShown()) {
            if (mAnimator == null) {
                mAnimator = ValueAnimator.ofFloat(0f, 1f);
                mAnimator.setDuration(1200);
                mAnimator.setRepeatCount(ValueAnimator.INFINITE);
                mAnimator.addUpdateListener(animation -> {
                    mPosition = (float) animation.getAnimatedValue();
                    invalidate();
                });
                mAnimator.start();
            }
        } else if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float band = getWidth() / 4f;
        float left = mPosition * (getWidth() + band) - band;
        canvas.drawRect(left, 0, left + band, getHeight(), mPaint);
    }
}
