/*
 * Handles the buffering tip's buttons for one MediaControls. The action starts a download of the
 * current video and records a tips event, while closing only hides the tip. The codes passed to
 * hideBufferTipsIfNeed tell the two outcomes apart.
 */
package org.chromium.android_webview.extension.media;

import java.util.HashMap;

import org.chromium.android_webview.extension.AwDottingUtils;

public class MediaControlsBufferTipsCallback implements CommonActionTipsView.ActionCallback {
    public final MediaControls mControls;

    public MediaControlsBufferTipsCallback(MediaControls mediaControls) {
        this.mControls = mediaControls;
    }

    /**
     * The action starts a download for this player, hides the tips with code 102 and reports it.
     * Closing hides them with 101.
     */
    public void onAction(int action) {
        ((MediaControlsManager) this.mControls.mPlayerDelegate).download(this.mControls.mPlayerId);
        this.mControls.hideBufferTipsIfNeed(102);
        // MediaControlsLastTimeTipsCallback uses the same event id, with a different action value.
        HashMap hashMap = new HashMap();
        hashMap.put("action", "download");
        AwDottingUtils.doDottingForId("qwsdk_video_tips", hashMap);
    }

    public void onClose(int action) {
        this.mControls.hideBufferTipsIfNeed(101);
    }
}
