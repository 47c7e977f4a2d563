package org.chromium.android_webview.extension.media;

/**
 * What the controls and the "more" panel hold their player's owner as. MediaControlsManager is the
 * one implementation; every other call casts to it.
 */
public interface PlayerDelegate {
    /** Shares the player's video to a target; target is one of the share codes 10 to 15. */
    void share(int playerId, int target);
}
