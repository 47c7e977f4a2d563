/*
 * Handles a click on the first-fullscreen guide. It turns the guide off both in memory and in the
 * preferences it was given, then replaces the guide overlay with the bottom and left containers.
 * Code that reads "firstEnterFullScreen" from the same preferences then sees false.
 */
package org.chromium.android_webview.extension.media;

import android.content.SharedPreferences;
import android.view.View;

public final class MediaControlsGuideClickListener implements View.OnClickListener {
    public final MediaControls mControls;
    public final SharedPreferences mPreferences;

    public MediaControlsGuideClickListener(MediaControls mediaControls, SharedPreferences sharedPreferences) {
        this.mControls = mediaControls;
        this.mPreferences = sharedPreferences;
    }

    /**
     * Dismisses the first-fullscreen guide by clearing both the stored flag and the in-memory
     * field, then restores the hidden containers.
     */
    public void onClick(View view) {
        MediaControls mediaControls = this.mControls;
        SharedPreferences.Editor editor = this.mPreferences.edit();
        // The field is cleared at once, so the current session stops showing the guide whether or
        // not the write has reached disk.
        mediaControls.shouldShowGuid = false;
        editor.putBoolean("firstEnterFullScreen", false);
        // apply() writes in the background, so the click never waits on disk.
        editor.apply();
        mediaControls.mFirstEnterFullScreenLayout.setVisibility(View.GONE);
        mediaControls.mBottomContainer.setVisibility(View.VISIBLE);
        mediaControls.mLeftContainer.setVisibility(View.VISIBLE);
    }
}
