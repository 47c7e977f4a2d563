package org.chromium.android_webview.extension.media;

import android.text.TextUtils;

import org.chromium.content_public.browser.WebContents;

public final class MediaControlsLanguageSelectListener implements OnPopItemSelectListener {
    public final MediaControls arg$1;

    public MediaControlsLanguageSelectListener(MediaControls mediaControls) {
        this.arg$1 = mediaControls;
    }

    public void onPopItemSelected(String str) {
        MediaControls mediaControls = this.arg$1;
        // TextUtils.equals treats two nulls as equal, so reselecting the current code, or null
        // again, triggers no reload.
        if (!TextUtils.equals(mediaControls.mCurLanguageCode, str)) {
            mediaControls.mCurLanguageCode = str;
            mediaControls.mMediaSrcDotting = true;
            MediaControlsManager manager = (MediaControlsManager) mediaControls.mPlayerDelegate;
            WebContents activeWebContents = manager.getActiveWebContents();
            // Without an active WebContents the code is still stored, but nothing reloads.
            if (activeWebContents != null) {
                activeWebContents.mediaPlayerUpdateSource(manager.getDelegateId(mediaControls.mPlayerId));
            }
        }
    }
}
