package org.chromium.android_webview.extension.media;

import java.util.HashMap;

import org.chromium.android_webview.extension.AwDottingUtils;

public class MediaControlsLastTimeTipsCallback implements CommonActionTipsView.ActionCallback {
    public final MediaControls this$0;
    public final int val$time;

    /**
     * time is the position the player jumps to when the tip's action is taken.
     */
    public MediaControlsLastTimeTipsCallback(MediaControls mediaControls, int time) {
        this.this$0 = mediaControls;
        this.val$time = time;
    }

    /**
     * Seeks to the saved time, reports the jump and hides the tip. Closing only hides it.
     */
    public void onAction(int action) {
        ((MediaControlsManager) this.this$0.mPlayerDelegate).seek(this.this$0.mPlayerId, (double) this.val$time);
        HashMap hashMap = new HashMap();
        hashMap.put("action", "jump_play");
        AwDottingUtils.doDottingForId("qwsdk_video_tips", hashMap);
        this.this$0.hideLastTimeTips();
    }

    public void onClose(int action) {
        this.this$0.hideLastTimeTips();
    }
}
