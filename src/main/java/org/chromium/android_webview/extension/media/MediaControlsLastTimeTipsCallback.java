/*
 * Handles the resume tip. The action seeks the player to the time saved at construction and
 * records a jump event, while closing only hides the tip. Both paths end with the tip hidden, and
 * the action value passed by the tip view is not used.
 */
package org.chromium.android_webview.extension.media;

import java.util.HashMap;

import org.chromium.android_webview.extension.AwDottingUtils;

public class MediaControlsLastTimeTipsCallback implements CommonActionTipsView.ActionCallback {
    public final MediaControls mControls;
    public final int mTime;

    /**
     * time is the position the player jumps to when the tip's action is taken.
     */
    public MediaControlsLastTimeTipsCallback(MediaControls mediaControls, int time) {
        this.mControls = mediaControls;
        this.mTime = time;
    }

    /**
     * Seeks to the saved time, reports the jump and hides the tip. Closing only hides it.
     */
    public void onAction(int action) {
        ((MediaControlsManager) this.mControls.mPlayerDelegate).seek(this.mControls.mPlayerId, this.mTime);
        HashMap hashMap = new HashMap();
        hashMap.put("action", "jump_play");
        AwDottingUtils.doDottingForId("qwsdk_video_tips", hashMap);
        // The seek is sent before the tip hides. The manager drops the seek without error when no
        // WebContents is active.
        this.mControls.hideLastTimeTips();
    }

    public void onClose(int action) {
        this.mControls.hideLastTimeTips();
    }
}
