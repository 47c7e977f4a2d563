/*
 * A View that holds the subtitle caption style and text size. The size starts from the system
 * caption font scale at construction. setFixedTextSize replaces it with a size in any unit,
 * converted to pixels, and requests a redraw.
 */
package org.chromium.android_webview.extension.media;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.accessibility.CaptioningManager;

import com.google.android.exoplayer2.ui.CaptionStyleCompat;

/** The view that cue text is shown in: the caption style and the text size it uses. */
public class SubtitleView extends View {
    /** The size the user's caption settings scale, in sp. */
    private static final float DEFAULT_TEXT_SIZE_SP = 16f;

    public CaptionStyleCompat style;
    private float mTextSize;

    public SubtitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setUserDefaultTextSize();
    }

    public void setFixedTextSize(int unit, float size) {
        // The size is stored in pixels, e.g. 14dp at density 3.0 becomes 42px; unit must be a
        // TypedValue COMPLEX_UNIT constant.
        mTextSize = TypedValue.applyDimension(unit, size, getResources().getDisplayMetrics());
        invalidate();
    }

    /** The default size scaled by the font scale of the system's caption settings. */
    public void setUserDefaultTextSize() {
        CaptioningManager captioningManager =
                (CaptioningManager) getContext().getSystemService(Context.CAPTIONING_SERVICE);
        // With captioning off, or no CaptioningManager, the scale is 1 and the size is 16sp; with
        // captions on at scale 1.5 it is 24sp.
        float fontScale = captioningManager != null && captioningManager.isEnabled()
                ? captioningManager.getFontScale()
                : 1.0f;
        setFixedTextSize(TypedValue.COMPLEX_UNIT_SP, DEFAULT_TEXT_SIZE_SP * fontScale);
    }
}
