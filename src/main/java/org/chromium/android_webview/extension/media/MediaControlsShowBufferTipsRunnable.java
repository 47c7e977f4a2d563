package org.chromium.android_webview.extension.media;

import android.text.TextUtils;
import android.widget.FrameLayout;

import com.qihoo.webview.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.chromium.android_webview.extension.SystemUtils;

public final class MediaControlsShowBufferTipsRunnable implements Runnable {
    public final MediaControls arg$1;

    public MediaControlsShowBufferTipsRunnable(MediaControls mediaControls) {
        this.arg$1 = mediaControls;
    }

    // Shows the buffering tips unless they were already shown today.
    public void run() {
        MediaControls mediaControls = this.arg$1;
        String lastShownDate = MediaPlayStatics.getInstance().mPref.getString("webview_sdk_video_play_buffer_tips_time", "");
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
        // Dates are compared as yyyy-MM-dd text in the default locale. An empty stored value
        // counts as never shown.
        mediaControls.mShouldShowBufferTips = TextUtils.isEmpty(lastShownDate) || !today.equalsIgnoreCase(lastShownDate);
        // The tips view is built and added only once. Later calls just toggle its visibility.
        if (mediaControls.mBufferTipsContainer == null) {
            CommonActionTipsView tipsView = new CommonActionTipsView(mediaControls.getContext());
            tipsView.mFirstIcon.setImageDrawable(null);
            tipsView.mFirstText.setText(R.string.b6);
            tipsView.mSecondIcon.setImageResource(R.mipmap.ak);
            tipsView.mSecondText.setText(R.string.b5);
            tipsView.mAction = 0;
            tipsView.mCallback = new MediaControlsBufferTipsCallback(mediaControls);
            mediaControls.mBufferTipsContainer = tipsView;
            // Width wraps content (-2) and height is fixed at 40dp. Gravity 81 is bottom plus
            // horizontal center.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-2,
                    SystemUtils.dip2px(mediaControls.getContext(), 40.0F));
            params.gravity = 81;
            int bottomMargin;
            if (mediaControls.mFullscreen) {
                // In fullscreen the margin is 72dp for rotation 1 or 3 and 128dp otherwise. Inline
                // mode uses 46dp.
                bottomMargin = (mediaControls.getScreenRotation() == 1 || mediaControls.getScreenRotation() == 3) ? 72 : 128;
            } else {
                bottomMargin = 46;
            }
            params.bottomMargin = mediaControls.dip2px(mediaControls.getContext(), bottomMargin);
            mediaControls.addView(mediaControls.mBufferTipsContainer, params);
            mediaControls.mBufferTipsContainer.bringToFront();
        }
        // 0 is VISIBLE and 8 is GONE.
        mediaControls.mBufferTipsContainer.setVisibility(mediaControls.mShouldShowBufferTips ? 0 : 8);
        // Only a tip that is actually shown is reported to the manager, with code 100.
        if (mediaControls.mShouldShowBufferTips) {
            ((MediaControlsManager) mediaControls.mPlayerDelegate).onBufferTipsChanged(mediaControls.mPlayerId, 100);
        }
    }
}
