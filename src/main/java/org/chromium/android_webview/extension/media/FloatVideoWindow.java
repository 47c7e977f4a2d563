/*
 * A frame with one centred white text, hidden at first, that shows buffering as a percentage.
 * MediaControlsManager creates a new one each time a video enters the float window and hands it to
 * the app.
 */
package org.chromium.android_webview.extension.media;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/** The floating window a video plays in outside the page; it shows the buffering progress. */
public class FloatVideoWindow extends FrameLayout {
    public TextView mBufferingTV;

    public FloatVideoWindow(Context context) {
        super(context);
        mBufferingTV = new TextView(context);
        mBufferingTV.setTextColor(Color.WHITE);
        mBufferingTV.setVisibility(View.INVISIBLE);
        addView(mBufferingTV, new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    /** Like the controls, the percentage shows only while loading, between 0 and 100. */
    public void updateBufferingData(int progress) {
        // The text is rewritten on every call. For example, 42 shows "42%", while 0 or 100 write
        // their text but leave it hidden.
        mBufferingTV.setText(progress + "%");
        mBufferingTV.setVisibility(progress > 0 && progress < 100 ? View.VISIBLE : View.INVISIBLE);
    }
}
