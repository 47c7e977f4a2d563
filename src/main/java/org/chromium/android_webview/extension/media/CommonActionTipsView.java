/*
 * Builds a one-row tip bar in code: first icon, first text, action icon, action text and close
 * icon, left to right. The owner fills the icons and texts and sets mAction and mCallback. The
 * click listeners pass mAction back unchanged, so one callback can tell different tips apart. No
 * click is reported while mCallback is null.
 */
package org.chromium.android_webview.extension.media;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qihoo.webview.R;

import org.chromium.android_webview.extension.SystemUtils;

/**
 * A tip over the video: a first icon and text saying what happened, a second icon and text
 * offering an action, and a close button. Both report mAction to mCallback.
 */
public class CommonActionTipsView extends LinearLayout {
    /**
     * onAction comes from the second icon or the second text, onClose from the close icon. Both
     * receive the current mAction.
     */
    public interface ActionCallback {
        void onAction(int action);

        void onClose(int action);
    }

    public ImageView mFirstIcon;
    public TextView mFirstText;
    public ImageView mSecondIcon;
    public TextView mSecondText;
    /**
     * Read when the click happens, not at construction, so changing it later changes what the next
     * click reports.
     */
    public int mAction;
    public ActionCallback mCallback;

    public CommonActionTipsView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(0xCC000000);
        // Padding and icon size are converted from dp so they scale with density. The same 8dp
        // also separates each text from the next icon.
        int padding = SystemUtils.dip2px(context, 8);
        setPadding(padding, 0, padding, 0);
        int iconSize = SystemUtils.dip2px(context, 24);
        mFirstIcon = new ImageView(context);
        addView(mFirstIcon, iconSize, iconSize);
        mFirstText = new TextView(context);
        mFirstText.setTextColor(Color.WHITE);
        mFirstText.setPadding(0, 0, padding, 0);
        addView(mFirstText);
        mSecondIcon = new ImageView(context);
        addView(mSecondIcon, iconSize, iconSize);
        mSecondText = new TextView(context);
        // The action text takes its colour from a resource, unlike the white first text.
        mSecondText.setTextColor(context.getResources().getColor(R.color.bg));
        mSecondText.setPadding(0, 0, padding, 0);
        addView(mSecondText);
        ImageView close = new ImageView(context);
        close.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        addView(close, iconSize, iconSize);

        // One listener is shared by the second icon and the second text, so tapping either one
        // counts as taking the action.
        View.OnClickListener action = v -> {
            if (mCallback != null) {
                mCallback.onAction(mAction);
            }
        };
        mSecondIcon.setOnClickListener(action);
        mSecondText.setOnClickListener(action);
        close.setOnClickListener(v -> {
            if (mCallback != null) {
                mCallback.onClose(mAction);
            }
        });
    }
}
