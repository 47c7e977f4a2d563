// Stand-in for the Chromium engine's org.chromium.content_public.browser.WebContents: one page's URL,
// and the page's video players, each by its delegate id, reporting how they play to the
// MediaControlsManager that shows their controls.
package org.chromium.content_public.browser;

import android.graphics.Rect;
import android.util.SparseArray;
import android.view.Surface;

import org.chromium.android_webview.extension.media.MediaControlsManager;

public class WebContents {
    private static int sLastPlayerId;

    public String mUrl;
    public final SparseArray<MediaPlayer> mMediaPlayers = new SparseArray<>();

    public String getUrl() {
        return mUrl;
    }

    public void evaluateJavaScript(String script, Object callback) {
    }

    /** A video of the page starts: a player with the next delegate id, its controls shown. */
    public MediaPlayer startMediaPlayer(MediaControlsManager manager, String url, Rect rect,
            int duration) {
        MediaPlayer player = new MediaPlayer(manager, ++sLastPlayerId, mMediaPlayers.size() + 1,
                duration);
        mMediaPlayers.put(player.mDelegateId, player);
        manager.onMediaPlayerCreated(player.mPlayerId, player.mDelegateId, url, rect);
        player.report();
        return player;
    }

    public void mediaPlayerPlay(int delegateId) {
        MediaPlayer player = mMediaPlayers.get(delegateId);
        if (player == null) return;
        player.mPaused = false;
        player.report();
    }

    public void mediaPlayerPause(int delegateId) {
        MediaPlayer player = mMediaPlayers.get(delegateId);
        if (player == null) return;
        player.mPaused = true;
        player.report();
    }

    public void mediaPlayerSeek(int delegateId, double seconds) {
        MediaPlayer player = mMediaPlayers.get(delegateId);
        if (player == null) return;
        player.mPosition = (int) Math.max(0, Math.min(seconds, player.mDuration));
        player.report();
    }

    public void mediaPlayerSetRate(int delegateId, double rate) {
        MediaPlayer player = mMediaPlayers.get(delegateId);
        if (player != null) player.mRate = rate;
    }

    public void mediaPlayerSetMuted(int delegateId, boolean muted) {
        MediaPlayer player = mMediaPlayers.get(delegateId);
        if (player != null) player.mMuted = muted;
    }

    /** Loads the source again (after a quality or subtitle choice), from where it was. */
    public void mediaPlayerUpdateSource(int delegateId) {
        MediaPlayer player = mMediaPlayers.get(delegateId);
        if (player != null) player.mSourceLoads++;
    }

    public void mediaPlayerSetSurface(int delegateId, Surface surface) {
        MediaPlayer player = mMediaPlayers.get(delegateId);
        if (player != null) player.mSurface = surface;
    }

    /** One video player of the page. */
    public static class MediaPlayer {
        public final MediaControlsManager mManager;
        public final int mPlayerId;
        public final int mDelegateId;
        public boolean mPaused = true;
        public int mDuration;
        public int mPosition;
        public double mRate = 1.0;
        public boolean mMuted;
        public Surface mSurface;
        public int mSourceLoads = 1;

        MediaPlayer(MediaControlsManager manager, int playerId, int delegateId, int duration) {
            mManager = manager;
            mPlayerId = playerId;
            mDelegateId = delegateId;
            mDuration = duration;
        }

        void report() {
            mManager.onMediaStateChanged(mPlayerId, mPaused, mDuration, mPosition);
        }

        /** Plays on for the given seconds at its rate; it pauses at the end. */
        public void advance(int seconds) {
            if (mPaused) return;
            mPosition = Math.min(mDuration, mPosition + (int) (seconds * mRate));
            mPaused = mPosition == mDuration;
            report();
        }

        public void setBuffering(boolean buffering, int percent) {
            mManager.onBufferingChanged(mPlayerId, buffering, percent);
        }

        public void setVideoSize(int width, int height) {
            mManager.onVideoSizeChanged(mPlayerId, width, height);
        }

        public void setInfo(String title, boolean live) {
            mManager.onMediaInfoChanged(mPlayerId, title, live);
        }

        public void release() {
            mManager.onMediaPlayerReleased(mPlayerId);
        }
    }
}
