package org.chromium.android_webview.extension.media;

import android.content.SharedPreferences;
import android.view.View;

public final class MediaControlsGuideClickListener implements View.OnClickListener {
    public final MediaControls arg$1;
    public final SharedPreferences arg$2;

    public MediaControlsGuideClickListener(MediaControls mediaControls, SharedPreferences sharedPreferences) {
        this.arg$1 = mediaControls;
        this.arg$2 = sharedPreferences;
    }

    /**
     * Dismisses the first-fullscreen guide by clearing both the stored flag and the in-memory
     * field, then restores the hidden containers.
     */
    public void onClick(View view) {
        MediaControls mediaControls = this.arg$1;
        SharedPreferences.Editor editor = this.arg$2.edit();
        mediaControls.shouldShowGuid = false;
        editor.putBoolean("firstEnterFullScreen", false);
        // apply() writes in the background, so the click never waits on disk.
        editor.apply();
        mediaControls.mFirstEnterFullScreenLayout.setVisibility(8);
        mediaControls.mBottomContainer.setVisibility(0);
        mediaControls.mLeftContainer.setVisibility(0);
    }
}
