package org.chromium.android_webview.extension.media;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.accessibility.CaptioningManager;

/**
 * Draws the current cue text centred at the bottom, line by line, in the colours, edge and
 * typeface of style.
 */
public class SubtitleView extends View {
    /** The size the user's caption settings scale, in sp. */
    private static final float DEFAULT_TEXT_SIZE_SP = 16f;

    public c.c.a.a.E0.a_2 style;
    private CharSequence mText;
    private float mTextSize;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SubtitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setUserDefaultTextSize();
    }

    /** The cue text to show; null or empty shows nothing. */
    public void setText(CharSequence text) {
        mText = text;
        invalidate();
    }

    public void setFixedTextSize(int unit, float size) {
        mTextSize = TypedValue.applyDimension(unit, size, getResources().getDisplayMetrics());
        invalidate();
    }

    /** The default size scaled by the font scale of the system's caption settings. */
    public void setUserDefaultTextSize() {
        CaptioningManager captioningManager =
                (CaptioningManager) getContext().getSystemService(Context.CAPTIONING_SERVICE);
        float fontScale = captioningManager != null && captioningManager.isEnabled()
                ? captioningManager.getFontScale()
                : 1.0f;
        setFixedTextSize(TypedValue.COMPLEX_UNIT_SP, DEFAULT_TEXT_SIZE_SP * fontScale);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (TextUtils.isEmpty(mText) || style == null) {
            return;
        }
        mPaint.setTextSize(mTextSize);
        mPaint.setTypeface(style.typeface);
        String[] lines = mText.toString().split("\n");
        Paint.FontMetrics metrics = mPaint.getFontMetrics();
        float lineHeight = metrics.descent - metrics.ascent;
        float padding = mTextSize / 4;
        float top = getHeight() - lines.length * lineHeight - padding;
        float widest = 0;
        for (String line : lines) {
            widest = Math.max(widest, mPaint.measureText(line));
        }
        float centre = getWidth() / 2f;
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(style.windowColor);
        canvas.drawRect(centre - widest / 2 - padding, top - padding, centre + widest / 2 + padding,
                getHeight(), mPaint);
        for (int i = 0; i < lines.length; i++) {
            float width = mPaint.measureText(lines[i]);
            float left = centre - width / 2;
            float lineTop = top + i * lineHeight;
            float baseline = lineTop - metrics.ascent;
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(style.backgroundColor);
            canvas.drawRect(left, lineTop, left + width, lineTop + lineHeight, mPaint);
            if (style.edgeType == c.c.a.a.E0.a_2.EDGE_TYPE_OUTLINE) {
                mPaint.setStyle(Paint.Style.STROKE);
                mPaint.setStrokeWidth(mTextSize / 8);
                mPaint.setColor(style.edgeColor);
                canvas.drawText(lines[i], left, baseline, mPaint);
                mPaint.setStyle(Paint.Style.FILL);
            }
            mPaint.setColor(style.foregroundColor);
            canvas.drawText(lines[i], left, baseline, mPaint);
        }
    }
}
