/*
 * Reads the window's display cutout and moves the edges of the controls inside its safe area. It
 * stores the top inset in mDisplayCutoutTop and puts the left and right insets into the padding of
 * the top and bottom containers. It puts the left inset into the left container's margin and then
 * asks for a new layout. The landscape flag, fixed at construction, only chooses the extra left
 * margin.
 */
package org.chromium.android_webview.extension.media;

import android.os.Build;
import android.view.DisplayCutout;
import android.view.ViewGroup;
import android.view.WindowInsets;

import org.chromium.android_webview.extension.SystemUtils;

public final class MediaControlsCutoutPaddingRunnable implements Runnable {
    public final MediaControls mControls;
    public final boolean mLandscape;

    public MediaControlsCutoutPaddingRunnable(MediaControls mediaControls, boolean landscape) {
        this.mControls = mediaControls;
        this.mLandscape = landscape;
    }

    // Pads the top, bottom and left containers so they stay clear of the display cutout.
    public void run() {
        MediaControls mediaControls = this.mControls;
        boolean landscape = this.mLandscape;
        // Display cutouts exist only from API 28. Controls with no activity or no insets keep
        // their current padding.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && mediaControls.getActivity() != null) {
            // getRootWindowInsets returns null while the view is not attached, so running this
            // before attachment changes nothing.
            WindowInsets rootWindowInsets = mediaControls.getRootWindowInsets();
            if (rootWindowInsets != null) {
                DisplayCutout displayCutout = rootWindowInsets.getDisplayCutout();
                if (displayCutout != null) {
                    // The top inset is kept in a field as well as being applied to the top
                    // container's padding.
                    mediaControls.mDisplayCutoutTop = displayCutout.getSafeInsetTop();
                    mediaControls.mTopContainer.setPadding(displayCutout.getSafeInsetLeft(), mediaControls.mDisplayCutoutTop,
                            displayCutout.getSafeInsetRight(), mediaControls.mTopContainer.getPaddingBottom());
                    // Only the horizontal padding changes here. The bottom container keeps its own
                    // top and bottom padding.
                    mediaControls.mBottomContainer.setPadding(displayCutout.getSafeInsetLeft(),
                            mediaControls.mBottomContainer.getPaddingTop(), displayCutout.getSafeInsetRight(),
                            mediaControls.mBottomContainer.getPaddingBottom());
                    // The cast requires the parent's layout params to carry margins. The existing
                    // params object is changed in place and then set again so the new margin takes
                    // effect.
                    ViewGroup.MarginLayoutParams layoutParams =
                            (ViewGroup.MarginLayoutParams) mediaControls.mLeftContainer.getLayoutParams();
                    // The left margin is the cutout's left inset plus 6dp in landscape or 14dp
                    // otherwise. For example, an 80px inset plus 14dp at 3x density gives 122px.
                    int margin = SystemUtils.dip2px(mediaControls.getContext(), landscape ? 6.0F : 14.0F);
                    layoutParams.leftMargin = displayCutout.getSafeInsetLeft() + margin;
                    mediaControls.mLeftContainer.setLayoutParams(layoutParams);
                    // Layout is requested on the controls as a whole, so all three containers are
                    // measured again after the changes.
                    mediaControls.requestLayout();
                }
            }
        }
    }
}
