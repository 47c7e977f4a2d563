/*
 * Inflates a gesture help panel into itself and reshapes it when the screen orientation changes.
 * onRotationChanged rewrites the view's own layout params and background, and the inner
 * container's side padding. The view must already be attached to a FrameLayout parent before that
 * call, since it casts and edits the params it already holds.
 */
package org.chromium.android_webview.extension.media;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.qihoo.webview.R;

import org.chromium.android_webview.extension.SystemUtils;

public class AboutGestureCustomView extends FrameLayout {

    /**
     * Inflated child c7; rotation changes only its left and right padding.
     */
    public View mContainer;

    public AboutGestureCustomView(Context context) {
        super(context);
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.ae, this);
        mContainer = findViewById(R.id.c7);
    }

    /**
     * Precondition: getLayoutParams must return non-null FrameLayout params, or the cast and the
     * field writes fail.
     */
    public void onRotationChanged(boolean isLandscape) {

        // 设置宽高和横竖屏
        FrameLayout.LayoutParams layoutParams = (LayoutParams) getLayoutParams();
        int padding;
        if (isLandscape) {
            // Landscape is a 300dp full-height panel pinned right; portrait is full width, 360dp
            // tall, pinned to the bottom.
            layoutParams.width = SystemUtils.dip2px(getContext(), 300.0F);
            layoutParams.height = LayoutParams.MATCH_PARENT;
            layoutParams.gravity = Gravity.RIGHT;
            // The side padding is 24dp in landscape and 32dp in portrait, converted to pixels for
            // the current density.
            padding = SystemUtils.dip2px(getContext(), 24.0F);
            setBackgroundResource(R.drawable.cw);
        } else {
            layoutParams.width = LayoutParams.MATCH_PARENT;
            layoutParams.height = SystemUtils.dip2px(getContext(), 360.0F);
            layoutParams.gravity = Gravity.BOTTOM;
            padding = SystemUtils.dip2px(getContext(), 32.0F);
            setBackgroundResource(R.drawable.cx);
        }

        // 设置布局
        setLayoutParams(layoutParams);

        // 设置内边距
        mContainer.setPadding(padding, mContainer.getPaddingTop(), padding, mContainer.getPaddingBottom());
    }
}
