// Stand-in for the Chromium engine's WebContents: one page with its own navigation history, shown
// in an AwContents; and the page's video players, each by its delegate id, reporting how they play
// to the AwContents' MediaControlsManager.
package org.chromium.content_public.browser;

import android.graphics.Rect;
import android.util.SparseArray;
import android.view.Surface;

import com.google.android.exoplayer2.upstream.cache.Cache;

import org.chromium.android_webview.AwContents;
import org.chromium.android_webview.extension.AwEventUtils;
import org.chromium.android_webview.extension.media.MediaControlsManager;
import org.chromium.android_webview.extension.media.player.MediaPlayerFactoryImpl;
import org.chromium.base.ThreadUtils;
import org.chromium.content.browser.RenderCoordinatesImpl;
import org.chromium.media.MediaPlayerBridge;
import org.json.JSONException;
import org.json.JSONTokener;

import java.util.UUID;

public class WebContents {
    public final AwContents mAwContents;
    private final UUID mUUID;
    private final NavigationController mNavigationController = new NavigationController(this);
    private final RenderCoordinatesImpl mRenderCoordinates = new RenderCoordinatesImpl();
    private boolean mDestroyed;
    /** The back-list count and the item count of the SDK's list, as last sent. */
    public int mPageCachedOffset;
    public int mPageCachedLength;
    private static int sLastPlayerId;
    public final SparseArray<MediaPlayer> mMediaPlayers = new SparseArray<>();

    public WebContents(AwContents awContents, UUID uuid) {
        mAwContents = awContents;
        mUUID = uuid;
    }

    public String getUrl() {
        NavigationHistory history = mNavigationController.getNavigationHistory();
        int index = history.mCurrentEntryIndex;
        return index < 0 ? "" : history.getEntryAtIndex(index).mUrl;
    }

    public NavigationController getNavigationController() {
        return mNavigationController;
    }

    public UUID getUUID() {
        return mUUID;
    }

    public boolean isDestroyed() {
        return mDestroyed;
    }

    /**
     * Only sets the flag that pending commits and the state saver check, whereas Chromium's
     * destroy also deletes the native page.
     */
    public void destroy() {
        mDestroyed = true;
    }

    public RenderCoordinatesImpl getRenderCoordinates() {
        return mRenderCoordinates;
    }

    /** Response headers are not kept by this stand-in. */
    public void recordHttpResponseHeader() {}

    public void setPageCachedOffsetAndLength(int offset, int length) {
        mPageCachedOffset = offset;
        mPageCachedLength = length;
    }

    /** Told the JSON of a script's result. */
    public interface JavaScriptCallback {
        void handleJavaScriptResult(String jsonResult);
    }

    /**
     * Scripts are not run by this stand-in; a script naming a global the page's data sets
     * ({@code name = value}) answers that value's JSON, any other script "null".
     */
    public void evaluateJavaScript(String script, JavaScriptCallback callback) {
        if (callback == null) {
            return;
        }
        String data = mAwContents.pageDataOf(getUrl());
        int at = data == null ? -1 : data.indexOf(script + " = ");
        String result = "null";
        try {
            if (at >= 0) {
                result = new JSONTokener(data.substring(at + script.length() + 3)).nextValue().toString();
            }
        } catch (JSONException e) {
            // Not a JSON value: answered as null.
        }
        String answer = result;
        ThreadUtils.postOnUiThread(() -> callback.handleJavaScriptResult(answer));
    }

    /** A video of the page starts: a player with the next delegate id, its controls shown. */
    public MediaPlayer startMediaPlayer(String url, Rect rect, int duration) {
        MediaPlayer player = new MediaPlayer(mAwContents.mMediaControlsManager, ++sLastPlayerId,
                mMediaPlayers.size() + 1, duration);
        mMediaPlayers.put(player.mDelegateId, player);
        AwEventUtils.mCaptureAudioDataUrlListeners.add(player);
        if (MediaPlayerBridge.sMediaPlayerFactory != null) {
            player.mCache = ((MediaPlayerFactoryImpl) MediaPlayerBridge.sMediaPlayerFactory).mDelegateImpl.getLocalCache();
        }
        player.mManager.onMediaPlayerCreated(player.mPlayerId, player.mDelegateId, url, rect);
        player.report();
        return player;
    }

    public void mediaPlayerPlay(int delegateId) {
        MediaPlayer player = mMediaPlayers.get(delegateId);
        if (player == null) {
            return;
        }
        player.mPaused = false;
        player.report();
    }

    public void mediaPlayerPause(int delegateId) {
        MediaPlayer player = mMediaPlayers.get(delegateId);
        if (player == null) {
            return;
        }
        player.mPaused = true;
        player.report();
    }

    public void mediaPlayerSeek(int delegateId, double seconds) {
        MediaPlayer player = mMediaPlayers.get(delegateId);
        if (player == null) {
            return;
        }
        player.mPosition = (int) Math.max(0, Math.min(seconds, player.mDuration));
        player.report();
    }

    public void mediaPlayerSetRate(int delegateId, double rate) {
        MediaPlayer player = mMediaPlayers.get(delegateId);
        if (player != null) {
            player.mRate = rate;
        }
    }

    public void mediaPlayerSetMuted(int delegateId, boolean muted) {
        MediaPlayer player = mMediaPlayers.get(delegateId);
        if (player != null) {
            player.mMuted = muted;
        }
    }

    /** Loads the source again (after a quality or subtitle choice), from where it was. */
    public void mediaPlayerUpdateSource(int delegateId) {
        MediaPlayer player = mMediaPlayers.get(delegateId);
        if (player != null) {
            player.mSourceLoads++;
        }
    }

    public void mediaPlayerSetSurface(int delegateId, Surface surface) {
        MediaPlayer player = mMediaPlayers.get(delegateId);
        if (player != null) {
            player.mSurface = surface;
        }
    }

    /** One video player of the page; it captures its audio for subtitles while the app allows it. */
    public static class MediaPlayer implements AwEventUtils.ICaptureAudioDataUrlListener {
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
        /** The disk cache the player reads its data through, from the SDK's player factory. */
        public Cache mCache;
        public boolean mAudioSubtitlesEnabled = AwEventUtils.mAudioSubtitlesEnable;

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
            if (mPaused) {
                return;
            }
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

        @Override
        public void onSetAudioSubtitlesEnable(boolean enable) {
            mAudioSubtitlesEnabled = enable;
        }

        public void release() {
            AwEventUtils.mCaptureAudioDataUrlListeners.remove(this);
            mManager.onMediaPlayerReleased(mPlayerId);
        }
    }
}
