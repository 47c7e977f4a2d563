/*
 * Keeps one MediaControls per player id. Each is created when the engine reports a new player and
 * removed when the player is released. The player's delegate id, media URL, page rectangle and
 * title are kept in sparse arrays keyed by the same id. Engine callbacks update the matching
 * controls and ignore ids that have none. Calls from the controls go out through withPlayer to the
 * active WebContents, addressed by delegate id, or to the app's extension client, float-window
 * listener, cast delegate or event listener, and each call is skipped when its target is absent.
 * For pages VideoLoaderManager accepts, parsed video info is given to every controls object.
 */
package org.chromium.android_webview.extension.media;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.Pair;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;
import android.view.Surface;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.URLUtil;
import android.widget.FrameLayout;

import app.webview.chromium.glue.dotting.DottingDelegateHolder;

import c.a.b.a.WebViewContentsClientAdapter;

import com.qihoo.webkit.extension.WebViewStaticsExtension;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.chromium.android_webview.AwContents;
import org.chromium.android_webview.AwContents$9;
import org.chromium.android_webview.AwContentsClient;
import org.chromium.android_webview.extension.AwDottingUtils;
import org.chromium.android_webview.extension.media.webmedia.IVideoLoaderListener;
import org.chromium.android_webview.extension.media.webmedia.VideoInfoTask;
import org.chromium.android_webview.extension.media.webmedia.VideoLoaderManager;
import org.chromium.android_webview.extension.media.webmedia.WebMediaInfo;
import org.chromium.base.ContextUtils;
import org.chromium.content_public.browser.WebContents;

/**
 * The native video players of one web contents: the engine tells it when a page's video starts
 * and how it plays, it keeps each player's controls over the video, and it hands the user's
 * actions on the controls to the engine's player or to the app.
 */
public class MediaControlsManager implements PlayerDelegate {
    /** The rate a long press plays at until it is released. */
    public static final double LONG_PRESS_RATE = 2.0;

    /**
     * Used to build new controls and the float window, and to find the activity for fullscreen and
     * brightness.
     */
    public Context mContext;
    public MediaControlsDelegate mControlsDelegate;
    /**
     * Held weakly, so the manager does not keep the client alive. Once the client is gone,
     * download and share do nothing.
     */
    public WeakReference<AwContentsClient> mAwContentsClient;
    public AwContentsClient mShareContentsClient;
    /** Player id to its media URL and whether that URL may be copied. */
    public SparseArray<Pair<String, Boolean>> mTotalMediaUrlsMap = new SparseArray<>();
    public SparseBooleanArray mHasVideoFrameDelegateIdMap = new SparseBooleanArray();
    /**
     * Replaced on every enterFloatWindow, so only the latest window is kept.
     */
    public FloatVideoWindow mFloatWindow;

    /**
     * The only owner of the controls, keyed by player id. Removing an entry is how a player's
     * controls are forgotten.
     */
    private final SparseArray<MediaControls> mMediaControls = new SparseArray<>();
    /**
     * Player id to the engine's delegate id. Ids that are missing read as -1 through
     * getDelegateId.
     */
    private final SparseIntArray mDelegateIds = new SparseIntArray();
    /**
     * Copies of each player's video rectangle, used as the size and margins of the inline
     * controls.
     */
    private final SparseArray<Rect> mVideoRects = new SparseArray<>();
    /** Titles, kept for the fullscreen layout that shows them. */
    private final SparseArray<String> mTitles = new SparseArray<>();

    /** Gives the parsed info of the page's video to the page's controls. */
    private final IVideoLoaderListener mVideoLoaderListener = new IVideoLoaderListener() {
        @Override
        public void onVideoStreamResponse(WebMediaInfo info) {
            // Info for another page's video is dropped: its vid must equal the id
            // VideoLoaderManager derives from the current page URL.
            WebContents webContents = getActiveWebContents();
            if (webContents == null
                    || !info.vid.equals(VideoLoaderManager.getYoutubeVid(webContents.getUrl()))) {
                return;
            }
            // Every controls object gets the same info, since the info belongs to the page rather
            // than to one player.
            for (int i = 0; i < mMediaControls.size(); i++) {
                MediaControls controls = mMediaControls.valueAt(i);
                controls.mCurVderMedia = info;
                controls.mVid = info.vid;
                controls.updateWebButton();
            }
        }
    };

    public MediaControlsManager(Context context, MediaControlsDelegate controlsDelegate,
            AwContentsClient client) {
        // The delegate must be an AwContents$9, because getAwContents casts it to that class.
        mContext = context;
        mControlsDelegate = controlsDelegate;
        mAwContentsClient = new WeakReference<>(client);
    }

    private AwContents getAwContents() {
        // A null delegate gives null, which every caller treats as having no contents.
        return mControlsDelegate == null ? null : ((AwContents$9) mControlsDelegate).this$0;
    }

    // The engine's reports.

    /** A page's video started: its player id, delegate id, media URL and rectangle. */
    public void onMediaPlayerCreated(int playerId, int delegateId, String url, Rect rect) {
        // All per-player data is stored before the controls are created, so updatePosition below
        // already finds the rectangle.
        mDelegateIds.put(playerId, delegateId);
        mTotalMediaUrlsMap.put(playerId, new Pair<>(url, URLUtil.isNetworkUrl(url)));
        // The rectangle is copied, so later changes to the caller's Rect do not move the controls.
        mVideoRects.put(playerId, new Rect(rect));
        // A repeated report for the same id reuses the existing controls and only moves them.
        updatePosition(getMediaControls(playerId, true));
        loadVideoInfo();
    }

    /** For a page VideoLoaderManager accepts: its cached info, or its player configuration parsed. */
    private void loadVideoInfo() {
        WebContents webContents = getActiveWebContents();
        String pageUrl = webContents == null ? null : webContents.getUrl();
        // Pages that are not accepted stop here, and the listener is not registered for them.
        if (!VideoLoaderManager.shouldVderPlayer(pageUrl)) {
            return;
        }
        VideoLoaderManager loader = VideoLoaderManager.getInstance();
        loader.allNotify.add(mVideoLoaderListener);
        WebMediaInfo info = loader.getVideoInfo(pageUrl);
        // Cached info is delivered at once and no script is run.
        if (info != null) {
            mVideoLoaderListener.onVideoStreamResponse(info);
            return;
        }
        // Otherwise the page's ytInitialPlayerResponse value is read by script and given, with the
        // page URL and contents, to a new VideoInfoTask.
        webContents.evaluateJavaScript("ytInitialPlayerResponse",
                config -> new VideoInfoTask(loader, pageUrl, webContents, config).execute());
    }

    public void onMediaStateChanged(int playerId, boolean paused, int duration, int position) {
        // Reports for players without controls are ignored, and controls are never created here.
        MediaControls controls = getMediaControls(playerId, false);
        if (controls != null) {
            controls.updateMediaState(paused, duration, position);
        }
    }

    public void onBufferingChanged(int playerId, boolean buffering, int percent) {
        MediaControls controls = getMediaControls(playerId, false);
        if (controls == null) {
            return;
        }
        // The buffering view changes only when the state flips, so repeated reports do not reset
        // it. For example, idle controls that get buffering at 30% show the view and receive 30,
        // and a later false hides the view without sending a percentage.
        if (buffering != controls.mBuffering) {
            controls.updateBufferingView(buffering);
        }
        if (buffering) {
            controls.updateBufferData(percent, 0);
        }
    }

    public void onMediaInfoChanged(int playerId, String title, boolean live) {
        MediaControls controls = getMediaControls(playerId, false);
        if (controls == null) {
            return;
        }
        controls.setLive(live);
        // The title is kept because enterFullscreen sets it again from mTitles.
        mTitles.put(playerId, title);
        controls.setTitle(title);
    }

    public void onVideoSizeChanged(int playerId, int width, int height) {
        MediaControls controls = getMediaControls(playerId, false);
        if (controls == null) {
            return;
        }
        controls.mNaturalWidth = width;
        controls.mNaturalHeight = height;
        controls.updateVideoLayout();
    }

    /** The page's video went away: its controls report the close and leave the screen. */
    public void onMediaPlayerReleased(int playerId) {
        MediaControls controls = getMediaControls(playerId, false);
        if (controls == null) {
            return;
        }
        // destroy runs first, then the view leaves its parent and the map entry is dropped. Later
        // reports for this id are ignored until onMediaPlayerCreated adds it again.
        controls.destroy();
        if (controls.getParent() != null) {
            ((ViewGroup) controls.getParent()).removeView(controls);
        }
        mMediaControls.remove(playerId);
    }

    // What the controls call.

    public WebContents getActiveWebContents() {
        // Null when the delegate or its contents is missing. Every player command passes through
        // this check.
        AwContents contents = getAwContents();
        return contents == null ? null : contents.mWebContents;
    }

    public WebContents getCurrentWebContents() {
        return getActiveWebContents();
    }

    public int getDelegateId(int playerId) {
        // -1 for a player that onMediaPlayerCreated never reported.
        return mDelegateIds.get(playerId, -1);
    }

    public MediaControls getMediaControls(int playerId, boolean create) {
        // Only onMediaPlayerCreated passes true; every other path looks up without creating.
        MediaControls controls = mMediaControls.get(playerId);
        if (controls == null && create) {
            controls = new MediaControls(mContext, playerId, this);
            mMediaControls.put(playerId, controls);
        }
        return controls;
    }

    public String getMediaControlsState(int playerId) {
        MediaControls controls = getMediaControls(playerId, false);
        // Sent with the exit-fullscreen report. A player without controls reads as portrait.
        return controls != null && controls.mFullscreen ? "full" : "portrait";
    }

    /** Fullscreen controls fill the activity; inline ones lie over the video in the container. */
    public void updatePosition(MediaControls controls) {
        FrameLayout.LayoutParams params;
        ViewGroup parent;
        if (controls.mFullscreen) {
            parent = ContextUtils.activityFromContext(mContext).findViewById(android.R.id.content);
            params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
        } else {
            AwContents contents = getAwContents();
            Rect rect = mVideoRects.get(controls.mPlayerId);
            // Inline placement needs both the contents and this player's rectangle. Without
            // either, the controls stay where they are.
            if (contents == null || rect == null) {
                return;
            }
            parent = contents.mContainerView;
            // A rect of (20, 300, 380, 500) gives a 360 by 200 view at left 20. With the container
            // scrolled to 350 the video's top is above the container's top, so if setTopTiled
            // accepts, the top margin becomes 350 instead of 300.
            params = new FrameLayout.LayoutParams(rect.width(), rect.height());
            params.leftMargin = rect.left;
            // Scrolled above the container's top, the video is tiled there if the settings allow.
            controls.setTopTiled(rect.top < parent.getScrollY());
            params.topMargin = controls.mTopTiled ? parent.getScrollY() : rect.top;
            controls.mEmbedBound.set(rect);
        }
        // When the parent is already right only the params change. Otherwise the view is first
        // removed from its old parent, because a view can have only one parent.
        if (controls.getParent() == parent) {
            controls.setLayoutParams(params);
            return;
        }
        if (controls.getParent() != null) {
            ((ViewGroup) controls.getParent()).removeView(controls);
        }
        parent.addView(controls, params);
    }

    private void withPlayer(int playerId, PlayerCall call) {
        // Every player command is dropped without error when no WebContents is active. The
        // delegate id may be -1 for an unknown player.
        WebContents webContents = getActiveWebContents();
        if (webContents != null) {
            call.run(webContents, getDelegateId(playerId));
        }
    }

    private interface PlayerCall {
        void run(WebContents webContents, int delegateId);
    }

    public void onSurfaceAvailable(int playerId, Surface surface) {
        withPlayer(playerId, (contents, id) -> contents.mediaPlayerSetSurface(id, surface));
    }

    public void seek(int playerId, double seconds) {
        withPlayer(playerId, (contents, id) -> contents.mediaPlayerSeek(id, seconds));
    }

    public void play(int playerId) {
        withPlayer(playerId, WebContents::mediaPlayerPlay);
    }

    public void pause(int playerId) {
        withPlayer(playerId, WebContents::mediaPlayerPause);
    }

    public void setRate(int playerId, double rate) {
        withPlayer(playerId, (contents, id) -> contents.mediaPlayerSetRate(id, rate));
    }

    public double longPressRate(int playerId) {
        // The same rate is returned for every player.
        return LONG_PRESS_RATE;
    }

    public boolean canSetRate() {
        return true;
    }

    public void setMuted(int playerId, boolean muted, boolean fromUser) {
        withPlayer(playerId, (contents, id) -> contents.mediaPlayerSetMuted(id, muted));
    }

    public void setScreenBrightness(int playerId, float brightness) {
        // Changes the brightness of the whole activity window, not only the video, and the player
        // id plays no part. With no activity nothing changes.
        Activity activity = ContextUtils.activityFromContext(mContext);
        if (activity == null) {
            return;
        }
        WindowManager.LayoutParams attributes = activity.getWindow().getAttributes();
        attributes.screenBrightness = brightness;
        activity.getWindow().setAttributes(attributes);
    }

    public void setVideoQuality(int playerId, MediaInfo.Quality quality) {
        // Takes the same path as a choice in the quality popup, after converting the quality to
        // its popup key.
        MediaControls controls = getMediaControls(playerId, false);
        if (controls != null) {
            new MediaControlsQualitySelectListener(controls).onPopItemSelected(
                    controls.convertQuality(quality));
        }
    }

    public void setSubtitles(int playerId, String languageCode) {
        MediaControls controls = getMediaControls(playerId, false);
        // Takes the popup's path, so a code equal to the current one changes nothing except the
        // button refresh.
        if (controls != null) {
            new MediaControlsLanguageSelectListener(controls).onPopItemSelected(languageCode);
            controls.updateWebButton();
        }
    }

    private String getUrl(int playerId) {
        Pair<String, Boolean> url = mTotalMediaUrlsMap.get(playerId);
        return url == null ? null : url.first;
    }

    private WebViewContentsClientAdapter getExtensionClient() {
        // Returns the client only when it is the adapter and has an extension client. Otherwise
        // null, which makes download and share do nothing.
        AwContentsClient client = mAwContentsClient.get();
        return client instanceof WebViewContentsClientAdapter
                && ((WebViewContentsClientAdapter) client).mExtensionClient != null
                ? (WebViewContentsClientAdapter) client : null;
    }

    public boolean canDownload(int playerId) {
        // True only for network URLs. A player with no recorded URL gives null, which is not a
        // network URL.
        return URLUtil.isNetworkUrl(getUrl(playerId));
    }

    public void download(int playerId) {
        WebViewContentsClientAdapter client = getExtensionClient();
        // The URL is checked here as well, so a local or missing URL never reaches the app.
        if (client != null && canDownload(playerId)) {
            client.mExtensionClient.onDownloadVideo(client.mWebView, getUrl(playerId));
        }
    }

    @Override
    public void share(int playerId, int target) {
        WebViewContentsClientAdapter client = getExtensionClient();
        if (client != null) {
            client.mExtensionClient.onShareVideoTo(client.mWebView, getUrl(playerId), target);
        }
    }

    public void enterFullscreen(int playerId) {
        MediaControls controls = getMediaControls(playerId, false);
        if (controls == null || controls.mFullscreen) {
            return;
        }
        // The order matters: the mode is set before updatePosition, which chooses the parent from
        // mFullscreen. Focus is requested last, once the controls sit in the activity.
        controls.setFullscreen(true);
        controls.setTitle(mTitles.get(playerId));
        updatePosition(controls);
        controls.setFocusableInTouchMode(true);
        controls.requestFocus();
    }

    /** type, when not empty, names the report of the way out. */
    public void exitFullscreen(int playerId, String type, boolean fromUser) {
        MediaControls controls = getMediaControls(playerId, false);
        if (controls == null || !controls.mFullscreen) {
            return;
        }
        // Mode first, then position, as in enterFullscreen. The report runs after both, so the
        // state it records reads portrait.
        controls.setFullscreen(false);
        updatePosition(controls);
        if (!type.isEmpty()) {
            HashMap map = new HashMap();
            map.put("state", getMediaControlsState(playerId));
            AwDottingUtils.doDottingForId(type, map);
        }
    }

    public boolean floatWindowEnabled() {
        // The presence of the listener is the only condition.
        return FloatWindowClient.mListener != null;
    }

    /** listen: the app plays only the sound. */
    public void enterFloatWindow(int playerId, boolean listen) {
        MediaControls controls = getMediaControls(playerId, false);
        WebViewStaticsExtension.FloatWindowListener listener = FloatWindowClient.mListener;
        if (controls == null || listener == null) {
            return;
        }
        // A new window is built each time and handed to the app with the URL, the current time and
        // the listen flag. The controls switch to float-window playing only when the app returns
        // true.
        mFloatWindow = new FloatVideoWindow(mContext);
        if (listener.onEnterFloatWindow(mFloatWindow, getUrl(playerId), controls.mCurrentTime,
                    listen)) {
            controls.onFloatWindowPlaying(true);
        }
    }

    /** type 1 starts casting from the cast button, 2 from the cast screen's retry. */
    public void enterScreenCast(int playerId, int currentTime, int type) {
        MediaControls controls = getMediaControls(playerId, false);
        WebViewStaticsExtension.ScreenCastDelegate castDelegate = ScreenCastClient.mDelegate;
        if (controls == null || castDelegate == null) {
            return;
        }
        // The cast delegate is told first, then the controls show cast state with the same type.
        castDelegate.play(getUrl(playerId), currentTime, type);
        controls.setScreenCasted(true);
        controls.setScreenCastStatus(type);
    }

    private WebViewStaticsExtension.MediaPlayerEventListener getEventListener() {
        // Read again on each call, so a listener set later is picked up.
        return DottingDelegateHolder.getInstance().mediaPlayerEventListener;
    }

    public void onAdViewShow(int playerId, boolean shown) {
        if (getEventListener() != null) {
            getEventListener().onAdViewShow(playerId, shown);
        }
    }

    /** type 100: the buffering tip showed; 101: it closed; 102: its download was taken. */
    public void onBufferTipsChanged(int playerId, int type) {
        if (getEventListener() != null) {
            getEventListener().onBufferTipsChanged(playerId, type);
        }
    }

    public boolean feedbackEnabled(int playerId) {
        // Each feature is offered only when the contents' settings name a class for it. Missing
        // contents turn it off.
        AwContents contents = getAwContents();
        return contents != null && contents.mSettings.mVideoFeedbackClassName != null;
    }

    public boolean settingsEnabled(int playerId) {
        AwContents contents = getAwContents();
        return contents != null && contents.mSettings.mVideoSettingsClassName != null;
    }
}
