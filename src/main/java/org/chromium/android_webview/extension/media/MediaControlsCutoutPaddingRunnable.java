package org.chromium.android_webview.extension.media;

import android.os.Build;
import android.view.DisplayCutout;
import android.view.ViewGroup;
import android.view.WindowInsets;

import org.chromium.android_webview.extension.SystemUtils;

public final class MediaControlsCutoutPaddingRunnable implements Runnable {
    public final MediaControls arg$1;
    public final boolean arg$2;

    public MediaControlsCutoutPaddingRunnable(MediaControls mediaControls, boolean compact) {
        this.arg$1 = mediaControls;
        this.arg$2 = compact;
    }

    // Pads the top, bottom and left containers so they stay clear of the display cutout.
    public void run() {
        MediaControls mediaControls = this.arg$1;
        boolean compact = this.arg$2;
        // Display cutouts exist only from API 28. Controls with no activity or no insets keep
        // their current padding.
        if (Build.VERSION.SDK_INT >= 28 && mediaControls.getActivity() != null) {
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
                    ViewGroup.MarginLayoutParams layoutParams =
                            (ViewGroup.MarginLayoutParams) mediaControls.mLeftContainer.getLayoutParams();
                    // The left margin is the cutout's left inset plus 6dp when compact or 14dp
                    // otherwise. For example, an 80px inset plus 14dp at 3x density gives 122px.
                    int margin = SystemUtils.dip2px(mediaControls.getContext(), compact ? 6.0F : 14.0F);
                    layoutParams.leftMargin = displayCutout.getSafeInsetLeft() + margin;
                    mediaControls.mLeftContainer.setLayoutParams(layoutParams);
                    mediaControls.requestLayout();
                }
            }
        }
    }
}
