/*
 * A titleless Dialog whose content is a vertical list of text rows. Rows are added one at a time
 * by addPopItem, and then showPopupWindow opens the dialog. Each row dismisses the dialog before
 * it calls whichever listener is set at that moment. Touching outside cancels the dialog without
 * calling the listener.
 */
package org.chromium.android_webview.extension.media;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qihoo.webview.R;

import org.chromium.android_webview.extension.SystemUtils;

/**
 * A popup listing choices (qualities, subtitle languages). Picking one closes the popup and hands
 * its key to mItemSelectListener, even when it is the item already selected.
 */
public class CustomPopupDialog extends Dialog {
    public OnPopItemSelectListener mItemSelectListener;
    /**
     * Rows are appended in call order, so the caller's order is the order on screen.
     */
    private final LinearLayout mItems;

    public CustomPopupDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mItems = new LinearLayout(context);
        mItems.setOrientation(LinearLayout.VERTICAL);
        mItems.setBackgroundColor(0xE6202020);
        setContentView(mItems);
        setCanceledOnTouchOutside(true);
    }

    /** The selected item is shown bold in the highlight colour. */
    public void addPopItem(int textId, String key, boolean selected) {
        TextView item = new TextView(getContext());
        item.setText(textId);
        item.setGravity(Gravity.CENTER);
        // The selected flag sets colour, weight and selected state together. Nothing limits how
        // many rows may be flagged.
        item.setTextColor(getContext().getResources().getColor(selected ? R.color.bg : R.color.bf));
        item.setTypeface(selected ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        item.setSelected(selected);
        // key is captured for each row, so every row reports its own key. The listener is read at
        // click time, so it may be set after the rows are added.
        item.setOnClickListener(v -> {
            dismiss();
            if (mItemSelectListener != null) {
                mItemSelectListener.onPopItemSelected(key);
            }
        });
        // Every row has a fixed size of 160dp by 44dp, whatever its text.
        mItems.addView(item, new LinearLayout.LayoutParams(
                SystemUtils.dip2px(getContext(), 160), SystemUtils.dip2px(getContext(), 44)));
    }

    public void showPopupWindow() {
        show();
    }
}
