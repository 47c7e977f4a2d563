/*
 * Takes a subtitle language, picked in the popup or passed through the manager's setSubtitles, and
 * stores it on the controls. It then asks the engine's player to update its source.
 * mMediaSrcDotting is set only when the code actually changes.
 */
package org.chromium.android_webview.extension.media;

import android.text.TextUtils;

import org.chromium.content_public.browser.WebContents;

public final class MediaControlsLanguageSelectListener implements OnPopItemSelectListener {
    public final MediaControls mControls;

    public MediaControlsLanguageSelectListener(MediaControls mediaControls) {
        this.mControls = mediaControls;
    }

    public void onPopItemSelected(String languageCode) {
        MediaControls mediaControls = this.mControls;
        // TextUtils.equals treats two nulls as equal, so reselecting the current code, or null
        // again, triggers no reload.
        if (!TextUtils.equals(mediaControls.mCurLanguageCode, languageCode)) {
            mediaControls.mCurLanguageCode = languageCode;
            mediaControls.mMediaSrcDotting = true;
            MediaControlsManager manager = (MediaControlsManager) mediaControls.mPlayerDelegate;
            WebContents activeWebContents = manager.getActiveWebContents();
            // Without an active WebContents the code is still stored, but nothing reloads.
            if (activeWebContents != null) {
                // The player is addressed by the delegate id looked up from the controls' player
                // id. A player the manager never recorded gives -1.
                activeWebContents.mediaPlayerUpdateSource(manager.getDelegateId(mediaControls.mPlayerId));
            }
        }
    }
}
