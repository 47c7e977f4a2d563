/*
 * Shows the buffering tips at most once per calendar day. It compares today's date with the date
 * stored under "webview_sdk_video_play_buffer_tips_time" in MediaPlayStatics' preferences. On the
 * first run it builds the tips view and adds it near the bottom of the controls. Every run then
 * shows or hides the view and, when it is shown, calls the manager's onBufferTipsChanged. The
 * view's callback is a MediaControlsBufferTipsCallback bound to the same controls.
 */
package org.chromium.android_webview.extension.media;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.Surface;
import android.view.View;
import android.widget.FrameLayout;

import com.qihoo.webview.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.chromium.android_webview.extension.SystemUtils;

public final class MediaControlsShowBufferTipsRunnable implements Runnable {
    public final MediaControls mControls;

    public MediaControlsShowBufferTipsRunnable(MediaControls mediaControls) {
        this.mControls = mediaControls;
    }

    // Shows the buffering tips unless they were already shown today.
    public void run() {
        MediaControls mediaControls = this.mControls;
        // The stored date is only read here; a missing key yields the empty default.
        String lastShownDate = MediaPlayStatics.getInstance().mPref.getString("webview_sdk_video_play_buffer_tips_time", "");
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
        // Dates are compared as yyyy-MM-dd text in the default locale. An empty stored value
        // counts as never shown.
        mediaControls.mShouldShowBufferTips = TextUtils.isEmpty(lastShownDate) || !today.equalsIgnoreCase(lastShownDate);
        // The tips view is built and added only once. Later calls just toggle its visibility.
        if (mediaControls.mBufferTipsContainer == null) {
            CommonActionTipsView tipsView = new CommonActionTipsView(mediaControls.getContext());
            // The first icon is cleared, so only the second icon is drawn next to the two texts.
            tipsView.mFirstIcon.setImageDrawable(null);
            tipsView.mFirstText.setText(R.string.b6);
            tipsView.mSecondIcon.setImageResource(R.mipmap.ak);
            tipsView.mSecondText.setText(R.string.b5);
            tipsView.mAction = 0;
            tipsView.mCallback = new MediaControlsBufferTipsCallback(mediaControls);
            mediaControls.mBufferTipsContainer = tipsView;
            // Width wraps content and height is fixed at 40dp, placed at the bottom center.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    SystemUtils.dip2px(mediaControls.getContext(), 40.0F));
            params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            int bottomMargin;
            // For example, fullscreen at ROTATION_90 gives 72, fullscreen at ROTATION_0 gives 128,
            // and inline gives 46.
            if (mediaControls.mFullscreen) {
                // In fullscreen the margin is 72dp for rotation 90 or 270 and 128dp otherwise. Inline
                // mode uses 46dp.
                bottomMargin = (mediaControls.getScreenRotation() == Surface.ROTATION_90
                        || mediaControls.getScreenRotation() == Surface.ROTATION_270) ? 72 : 128;
            } else {
                bottomMargin = 46;
            }
            // bottomMargin is in dp until this point; dip2px converts it to pixels, e.g. 46dp at
            // density 2.0 is about 92px.
            params.bottomMargin = mediaControls.dip2px(mediaControls.getContext(), bottomMargin);
            // Position and margin are fixed when the view is created: later runs skip this block,
            // so a later rotation or fullscreen change does not move the view.
            mediaControls.addView(mediaControls.mBufferTipsContainer, params);
            // bringToFront places the tips above the controls' other children.
            mediaControls.mBufferTipsContainer.bringToFront();
        }
        // The visibility is set on every run from a fresh date comparison, so the view switches
        // back on once the stored date differs from the current day.
        mediaControls.mBufferTipsContainer.setVisibility(mediaControls.mShouldShowBufferTips ? View.VISIBLE : View.GONE);
        // Only a tip that is actually shown is reported to the manager, with code 100.
        if (mediaControls.mShouldShowBufferTips) {
            ((MediaControlsManager) mediaControls.mPlayerDelegate).onBufferTipsChanged(mediaControls.mPlayerId, 100);
        }
    }
}
