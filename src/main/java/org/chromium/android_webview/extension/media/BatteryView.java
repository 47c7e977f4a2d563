/*
 * Draws a battery icon in three passes with one shared Paint. It strokes an outline over the left
 * nine tenths of the width, fills a nub in the last tenth across the middle third of the height,
 * then fills the inside to a length set by mPower. Setting mPower does not redraw by itself, so
 * the caller must invalidate the view.
 */
package org.chromium.android_webview.extension.media;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** A battery outline filled to mPower percent, red at 20 or below. */
public class BatteryView extends View {
    /**
     * Read on every draw. Values outside 0 to 100 are clamped for the fill length, but the raw
     * value picks the colour, so a negative level is still drawn red.
     */
    public float mPower = 100.0f;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BatteryView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // One density unit gives a 1dp stroke. Insetting the outline by half the stroke keeps the
        // whole line inside the view.
        float stroke = getResources().getDisplayMetrics().density;
        float nub = getWidth() / 10f;
        float body = getWidth() - nub;
        mPaint.setColor(Color.WHITE);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(stroke);
        canvas.drawRect(stroke / 2, stroke / 2, body - stroke / 2, getHeight() - stroke / 2, mPaint);
        mPaint.setStyle(Paint.Style.FILL);
        canvas.drawRect(body, getHeight() / 3f, getWidth(), getHeight() * 2 / 3f, mPaint);
        // For a body of 100px and a 3px stroke, mPower 45 fills from 6px to 6 + 88 × 0.45 =
        // 45.6px.
        float level = Math.max(0f, Math.min(mPower, 100f)) / 100f;
        mPaint.setColor(mPower <= 20f ? Color.RED : Color.WHITE);
        canvas.drawRect(2 * stroke, 2 * stroke, 2 * stroke + (body - 4 * stroke) * level,
                getHeight() - 2 * stroke, mPaint);
    }
}
