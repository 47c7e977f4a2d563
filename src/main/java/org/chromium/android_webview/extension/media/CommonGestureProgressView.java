/*
 * A horizontal bar of logo, text and logo that the owner updates while a gesture is in progress.
 * updateLogoImage shows one logo at a time: the right one when going forward and the left one when
 * going back. onSpeedChanged reuses it for rate changes. mCurrentProgress is state the owner keeps
 * on this view, and this class never reads it.
 */
package org.chromium.android_webview.extension.media;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qihoo.webview.R;

import org.chromium.android_webview.extension.SystemUtils;

/**
 * The hint over the video while seeking, changing speed or after a tip: a text between a rewind
 * logo (left) and a fast-forward logo (right).
 */
public class CommonGestureProgressView extends LinearLayout {
    public ImageView mLogoSpeed1;
    public TextView mTimeTxt;
    public ImageView mLogoSpeed2;
    /** The position last shown while seeking, in seconds. */
    public int mCurrentProgress;

    public CommonGestureProgressView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(0x99000000);
        int padding = SystemUtils.dip2px(context, 8);
        setPadding(padding, padding, padding, padding);
        int logoSize = SystemUtils.dip2px(context, 24);
        mLogoSpeed1 = new ImageView(context);
        addView(mLogoSpeed1, logoSize, logoSize);
        mTimeTxt = new TextView(context);
        mTimeTxt.setTextColor(Color.WHITE);
        mTimeTxt.setPadding(padding, 0, padding, 0);
        addView(mTimeTxt);
        mLogoSpeed2 = new ImageView(context);
        addView(mLogoSpeed2, logoSize, logoSize);
    }

    public void updateLogoImage(boolean forward) {
        // Resource id 0 leaves an ImageView with no image, so exactly one side shows a logo.
        mLogoSpeed1.setImageResource(forward ? 0 : android.R.drawable.ic_media_rew);
        mLogoSpeed2.setImageResource(forward ? android.R.drawable.ic_media_ff : 0);
    }

    /** Shows the playback rate, for example "2.0X", with the fast-forward logo while speeding. */
    public void onSpeedChanged(boolean speeding, double speed) {
        if (speeding) {
            updateLogoImage(true);
        } else {
            // When the rate returns to normal both logos are cleared, leaving only the text.
            mLogoSpeed1.setImageDrawable(null);
            mLogoSpeed2.setImageDrawable(null);
        }
        // The double is printed in Java's default form, so 1.25 prints as 1.25 and 2 as 2.0,
        // followed by the suffix string resource.
        mTimeTxt.setText(speed + getResources().getString(R.string.eo));
    }
}
