/*
 * Draws a three-quarter ring and provides a rotation that spins it about its own centre. The
 * constructor builds the animation and the stroke once. onDraw only fits the arc to the current
 * size, and the ring turns only when a caller starts the animation on this view.
 */
package org.chromium.android_webview.extension.media;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

/** The buffering spinner: an open ring, turned by animation while the video buffers. */
public class CircleLoadingView extends View {
    public Animation animation;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mBounds = new RectF();

    public CircleLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Pivots of 0.5 relative to the view put the centre of rotation in the middle, whatever
        // the view's size.
        animation = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        // One full turn per second at constant speed, repeated without end.
        animation.setDuration(1000);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setInterpolator(new LinearInterpolator());
        mPaint.setColor(Color.WHITE);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(4 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Insetting by half the 4dp stroke keeps the ring inside the bounds. At 3x density the
        // stroke is 12px, so the arc's rectangle starts 6px in.
        float inset = mPaint.getStrokeWidth() / 2;
        mBounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        // Sweeps 270 degrees from the three o'clock position, leaving a quarter gap so the
        // rotation can be seen. false draws no lines to the centre.
        canvas.drawArc(mBounds, 0f, 270f, false, mPaint);
    }
}
