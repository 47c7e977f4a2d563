/*
 * Connects the controls' TextureView to the player. A new texture is wrapped in mAvailableSurface
 * and handed to the manager. When the texture is destroyed, the player's surface is detached
 * through the active WebContents. The first frame after each new texture updates the controls'
 * position and marks the player's delegate id in mHasVideoFrameDelegateIdMap. mFloatWindowPlaying
 * switches off the hand-over and the detach, and keeps the Surface and SurfaceTexture alive on
 * destroy.
 */
package org.chromium.android_webview.extension.media;

import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.TextureView;

import org.chromium.content_public.browser.WebContents;

public class MediaControlsSurfaceTextureListener implements TextureView.SurfaceTextureListener {
    public final MediaControls mControls;

    public MediaControlsSurfaceTextureListener(MediaControls mediaControls) {
        this.mControls = mediaControls;
    }

    /**
     * Wraps each new texture in a Surface and hands it to the player, unless playback runs in the
     * floating window.
     */
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        // The Surface is created and stored even when it is not handed over, so mAvailableSurface
        // is set whenever a texture exists.
        this.mControls.mAvailableSurface = new Surface(surfaceTexture);
        // The hand-over needs a delegate and no floating-window playback; for example, a null
        // mPlayerDelegate skips it, but the black background is still set below.
        if (!(this.mControls.mPlayerDelegate == null || this.mControls.mFloatWindowPlaying)) {
            ((MediaControlsManager) this.mControls.mPlayerDelegate).onSurfaceAvailable(this.mControls.mPlayerId, this.mControls.mAvailableSurface);
            // While paused, a seek to the stored current time follows the surface hand-off.
            if (this.mControls.mPaused) {
                ((MediaControlsManager) this.mControls.mPlayerDelegate).seek(this.mControls.mPlayerId, this.mControls.mCurrentTime);
            }
        }
        this.mControls.setBackgroundColor(Color.BLACK);
    }

    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        // The player's surface is detached only outside floating-window playback. There it stays
        // attached.
        if (!(this.mControls.mPlayerDelegate == null || this.mControls.mFloatWindowPlaying)) {
            int playerId = this.mControls.mPlayerId;
            MediaControlsManager manager = (MediaControlsManager) this.mControls.mPlayerDelegate;
            WebContents activeWebContents = manager.getActiveWebContents();
            if (activeWebContents != null) {
                // The player is addressed by its delegate id, and null is passed as its surface.
                activeWebContents.mediaPlayerSetSurface(manager.getDelegateId(playerId), null);
            }
        }
        // Outside floating-window playback nothing holds the surface any more: it is released, and
        // returning true has TextureView release the SurfaceTexture too. There both are kept.
        boolean release = !this.mControls.mFloatWindowPlaying;
        if (release) {
            this.mControls.mAvailableSurface.release();
        }
        // The field is cleared in both branches, so the next onSurfaceTextureAvailable always
        // stores a fresh Surface.
        this.mControls.mAvailableSurface = null;
        // Clearing the flag lets the next texture update be handled as a first frame again.
        this.mControls.mHasVideoFrame = false;
        return release;
    }

    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
    }

    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
        // Only the first frame after the surface appears is handled. Later updates return at once.
        if (!this.mControls.mHasVideoFrame) {
            // The flag is set before the delegate checks, so with no delegate or no controls the
            // first frame is still consumed and not handled again.
            this.mControls.mHasVideoFrame = true;
            if (this.mControls.mPlayerDelegate != null) {
                int playerId = this.mControls.mPlayerId;
                MediaControlsManager manager = (MediaControlsManager) this.mControls.mPlayerDelegate;
                // A null result skips both the position update and the map entry.
                MediaControls mediaControls = manager.getMediaControls(playerId, false);
                if (mediaControls != null) {
                    // updatePosition receives the controls the manager returned, not this
                    // listener's own mControls.
                    manager.updatePosition(mediaControls);
                    int delegateId = manager.getDelegateId(playerId);
                    // Delegate ids of 0 or below are never recorded in the map.
                    if (delegateId > 0) {
                        manager.mHasVideoFrameDelegateIdMap.put(delegateId, true);
                    }
                }
            }
        }
    }
}
