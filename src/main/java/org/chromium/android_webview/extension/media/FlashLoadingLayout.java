/*
 * A frame that creates its single FlashLoadingView in the constructor and stretches it over the
 * whole layout, so inflating this layout is enough to get the band.
 */
package org.chromium.android_webview.extension.media;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** Holds the flash loading band. */
public class FlashLoadingLayout extends FrameLayout {
    public FlashLoadingView mFlashView;

    public FlashLoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mFlashView = new FlashLoadingView(context);
        addView(mFlashView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }
}
