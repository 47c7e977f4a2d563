/*
 * Inflates a gesture feedback layout into a RelativeLayout and exposes its icon and progress bar
 * as public fields. Callers update these fields directly to show the gesture state.
 */
package org.chromium.android_webview.extension.media;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.qihoo.webview.R;

public class CommonGestureView extends RelativeLayout {
    public ImageView mVoiceImg;
    public final ProgressBar mProgressBar;

    public CommonGestureView(Context context) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.ai, this);
        // Child lookups must follow inflate, because the children exist only once the layout is
        // attached to this view.
        this.mVoiceImg = (ImageView) this.findViewById(R.id.hv);
        // Fills the parent both ways; set here so a parent adding it without
        // params keeps this size.
        this.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        this.mProgressBar = (ProgressBar) this.findViewById(R.id.hu);
    }
}
