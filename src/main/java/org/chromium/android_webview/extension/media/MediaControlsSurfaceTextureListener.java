package org.chromium.android_webview.extension.media;

import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.TextureView;

import org.chromium.content_public.browser.WebContents;

public class MediaControlsSurfaceTextureListener implements TextureView.SurfaceTextureListener {
    public final MediaControls this$0;

    public MediaControlsSurfaceTextureListener(MediaControls mediaControls) {
        this.this$0 = mediaControls;
    }

    /**
     * Wraps each new texture in a Surface and hands it to the player, unless playback runs in the
     * floating window.
     */
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        this.this$0.mAvailableSurface = new Surface(surfaceTexture);
        if (!(this.this$0.mPlayerDelegate == null || this.this$0.mFloatWindowPlaying)) {
            ((MediaControlsManager) this.this$0.mPlayerDelegate).onSurfaceAvailable(this.this$0.mPlayerId, this.this$0.mAvailableSurface);
            // While paused, a seek to the stored current time follows the surface hand-off.
            if (this.this$0.mPaused) {
                ((MediaControlsManager) this.this$0.mPlayerDelegate).seek(this.this$0.mPlayerId, (double) this.this$0.mCurrentTime);
            }
        }
        // -16777216 is opaque black (0xFF000000).
        this.this$0.setBackgroundColor(-16777216);
    }

    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        // The player's surface is detached only outside floating-window playback. There it stays
        // attached.
        if (!(this.this$0.mPlayerDelegate == null || this.this$0.mFloatWindowPlaying)) {
            int playerId = this.this$0.mPlayerId;
            MediaControlsManager manager = (MediaControlsManager) this.this$0.mPlayerDelegate;
            WebContents activeWebContents = manager.getActiveWebContents();
            if (activeWebContents != null) {
                activeWebContents.mediaPlayerSetSurface(manager.getDelegateId(playerId), null);
            }
        }
        // Outside floating-window playback nothing holds the surface any more: it is released, and
        // returning true has TextureView release the SurfaceTexture too. There both are kept.
        boolean release = !this.this$0.mFloatWindowPlaying;
        if (release) {
            this.this$0.mAvailableSurface.release();
        }
        this.this$0.mAvailableSurface = null;
        // Clearing the flag lets the next texture update be handled as a first frame again.
        this.this$0.mHasVideoFrame = false;
        return release;
    }

    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
    }

    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
        // Only the first frame after the surface appears is handled. Later updates return at once.
        if (!this.this$0.mHasVideoFrame) {
            this.this$0.mHasVideoFrame = true;
            if (this.this$0.mPlayerDelegate != null) {
                int playerId = this.this$0.mPlayerId;
                MediaControlsManager manager = (MediaControlsManager) this.this$0.mPlayerDelegate;
                MediaControls mediaControls = manager.getMediaControls(playerId, false);
                if (mediaControls != null) {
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
