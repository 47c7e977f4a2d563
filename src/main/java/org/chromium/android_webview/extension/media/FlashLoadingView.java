/*
 * A bare view that holds mAnimator for other code to start and cancel, and adds no drawing of its
 * own.
 */
package org.chromium.android_webview.extension.media;

import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;

/** The flash loading band; MediaControls cancels its animator when the controls go away. */
public class FlashLoadingView extends View {
    public ValueAnimator mAnimator;

    public FlashLoadingView(Context context) {
        super(context);
    }
}
