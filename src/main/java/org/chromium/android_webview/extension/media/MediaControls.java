/*
 * Builds the on-screen player for one embedded video: a FrameLayout holding a TextureView for
 * frames plus a portrait control layout and a fullscreen layout, each inflated the first time
 * setFullscreen switches to it. Clicks, seek bar drags and raw touches arrive here; onTouchEvent
 * feeds single-finger events to MediaGesture and handles two-finger pan and rotate itself, and
 * requested actions go to the MediaControlsManager behind mPlayerDelegate or, while cast, to
 * ScreenCastClient.mDelegate. Player state flows back through updateMediaState,
 * updateBufferingView, setLive and similar setters, which store fields such as mCurrentTime,
 * mDuration, mPaused and mEnd and then call updateState. setControlsVisible decides which control
 * groups show, and mDelayHiddenRunnable hides them 5 seconds after sendDelayHiddenControls.
 * Because setFullscreen rebinds nearly every view field, other methods assume it has run at least
 * once, which the constructor guarantees.
 */
package org.chromium.android_webview.extension.media;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.graphics.Typeface;
import android.hardware.display.DisplayManager;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import c.a.b.a.WebViewContentsClientAdapter;

import com.google.android.exoplayer2.ui.CaptionStyleCompat;
import com.qihoo.webkit.URLUtil;
import com.qihoo.webkit.extension.WebViewExtensionClient;
import com.qihoo.webkit.extension.WebViewStaticsExtension;
import com.qihoo.webview.R;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.chromium.android_webview.AwContents$9;
import org.chromium.android_webview.AwContentsClient;
import org.chromium.android_webview.extension.AwDottingUtils;
import org.chromium.android_webview.extension.StringUtils;
import org.chromium.android_webview.extension.SystemUtils;
import org.chromium.android_webview.extension.media.webmedia.MediaFormat;
import org.chromium.android_webview.extension.media.webmedia.SubtitlesStream;
import org.chromium.android_webview.extension.media.webmedia.VideoLoaderManager;
import org.chromium.android_webview.extension.media.webmedia.VideoStream;
import org.chromium.android_webview.extension.media.webmedia.WebMediaInfo;
import org.chromium.base.ContextUtils;
import org.chromium.content_public.browser.WebContents;
import org.chromium.net.NetworkChangeNotifier;

/**
 * Registers itself as the click listener of most control views, as the seek bar listener and as
 * MediaGesture's action listener; the connection-type callback does nothing.
 */
public class MediaControls extends FrameLayout
        implements View.OnClickListener, SeekBar.OnSeekBarChangeListener,
                   MediaGesture.OnMediaActionListener,
                   NetworkChangeNotifier.ConnectionTypeObserver {
    /**
     * Passed to every MediaControlsManager call and put into the bundles sent to the extension
     * client, so one manager can tell its players apart.
     */
    public int mPlayerId;

    /**
     * Static, so one value is shared by every instance in the process; it starts at VIDEO_AUTO.
     */
    public static MediaInfo
            .Quality mUserSelectQuality = MediaInfo.Quality.VIDEO_AUTO;

    /**
     * Static, so a lock set in one player holds for all; isFullscreenLocked honours it only while
     * mFullscreen is true, and setFullscreenLocked stores it even outside fullscreen, so
     * setFullscreen reapplies it on the next entry.
     */
    public static boolean mFullscreenLocked;

    /**
     * Every use casts it to MediaControlsManager, so the delegate given to the constructor must be
     * that type or the first cast in the constructor throws ClassCastException.
     */
    public PlayerDelegate mPlayerDelegate;
    /**
     * Bound to the main looper; mDelayHiddenRunnable and mDelayHiddenViewRunnable are posted
     * through it and must be removed through it, while the other runnables use the view's own post
     * and removeCallbacks.
     */
    public Handler mHandler;
    /**
     * Created with this view as both host and listener; onTouchEvent reads and writes its tracking
     * fields directly.
     */
    public MediaGesture mMediaGesture;

    /**
     * Set by onAttachedToWindow and cleared by onDetachedFromWindow; isPlaying reports false while
     * detached.
     */
    public boolean mAttached;

    /**
     * Starts true; setControlsVisible compares against it to drop repeated calls unless fromClick
     * is set.
     */
    public boolean mControlsVisible = true;
    /**
     * canAttached returns false while this is false.
     */
    public boolean mMediaElementVisible = true;

    public boolean mPositionFixed;
    public boolean mTopTiled;
    /**
     * Set when the top-tile close button is clicked; from then on setTopTiled treats tiling as
     * disabled, so it cannot be turned on again for this player.
     */
    public boolean mCloseTopTiled;
    /**
     * Current playback rate; onClick only sets literal values that getIdBySpeed and
     * getImageBySpeed match by exact comparison.
     */
    public double mSpeed;
    /**
     * Rate restored by onTouchEvent when a long-press speed-up ends.
     */
    public double mOldSpeed;
    public int mRotation;
    /**
     * -1 means no rotation recorded; updateFullScreenBtnState copies mRotation here, and
     * DisplayListenerImpl compares it with the current screen rotation to set mRotated, then
     * clears it back to -1.
     */
    public int mInitRotation;
    public boolean mRotated;
    public DisplayListenerImpl mDisplayListener;
    /**
     * -1 means nothing saved; setFullscreen(true) stores the window's previous cutout mode here,
     * and setFullscreen(false) restores it and resets this to -1.
     */
    public int mOldLayoutInDisplayCutoutMode;
    /**
     * Starts at 10; setScreenCastStatus picks the cast title from it, with 11 and 12 mapped to
     * their own strings and any other value to the default one.
     */
    public int mScreenCastStatus;
    /**
     * While true, play, pause and seek requests go to ScreenCastClient.mDelegate instead of the
     * manager, and the replay, float-window and listen buttons stay hidden.
     */
    public boolean mScreenCasted;
    /**
     * While true, onClick and the seek bar tracking callbacks return at once, and the end of a
     * single-finger gesture is ignored.
     */
    public boolean mFloatWindowPlaying;
    /**
     * Cleared by every click and set again only by the speed button, so when onClick's tail
     * applies it, any other control tap closes the speed panel.
     */
    public boolean mSpeedContainerVisible;

    /**
     * Root of whichever layout is active; the speed buttons and the cast background are looked up
     * through it.
     */
    public FrameLayout mControls;
    public ViewGroup mAdContainer;
    /**
     * View returned by extension callback 598 while paused; hideAdView removes it, reports
     * callback 599 and sets this back to null.
     */
    public View mAdView;
    /**
     * Dimming layer; its alpha tops out at 0.6 while the controls are shown.
     */
    public View frame_mask;

    public View mTopContainer;
    public TextView mTitleTV;
    public TextView mTitlePortraitTV;
    public View mLoadingView;
    public CircleLoadingView mLoadingBg;
    public TextView mLoadingPercentTV;
    /**
     * Thin progress bar; setFullscreenLocked shows it while locked, and
     * setSingleMiniProgressVisible fades it in and out.
     */
    public ProgressBar mSingleMiniPB;
    public CommonGestureView mGestureVolumeView;
    public CommonGestureView mGestureLightView;
    public CommonGestureProgressView mGestureProgressView;
    public CommonActionTipsView mBufferTipsContainer;
    public CommonActionTipsView mLastTimeTipsContainer;
    public TextView mTimeText;
    public BatteryView mBatteryView;
    public LinearLayout mLockBatteryTimeLayout;
    public TextView mLockTimeText;
    public BatteryView mLockBatteryView;
    public View mDownloadBtn;
    public View mSpeedView;
    public View mSpeedContainer;
    public TextView mSpeed080TV;
    public TextView mSpeed100TV;
    public TextView mSpeed120TV;
    public TextView mSpeed150TV;
    public TextView mSpeed200TV;
    public TextView mSpeed300TV;
    public TextView mSpeed400TV;
    public View mShareBtn;
    public View mMoreBtn;
    public View mRotateBtn;
    public View mExitBtn;
    public ImageView mListenBtn;
    public View mFloatWindowBtn;
    public ImageView mPlayerStateIV;
    public View mRightContainer;
    public ViewGroup mBottomContainer;
    public ViewGroup mLeftContainer;
    public View mTimeContainerPortrait;
    public View mTimeContainerLandscape;
    public TextView mCurrentTimeTV;
    public TextView mDurationTV;
    public TextView mCurrentTimePortraitTV;
    public TextView mDurationPortraitTV;
    public ImageView mLiveBtn;
    public TextView mLiveTV;
    public SeekBar mProgressSB;
    public View mAdCloseIV;
    public View mReplayContainer;
    public View mScreenCastBtn;
    public View mScreenCastBg;
    public TextView mScreenCastTitleTV;
    public View videoQuality;
    public View subtitleViewTV;
    public View mFirstEnterFullScreenLayout;
    /**
     * Read from the preference firstEnterFullScreen, default true; while true, entering fullscreen
     * shows the guide overlay in place of the left and bottom containers.
     */
    public boolean shouldShowGuid;

    public float mCurrentDownLight;
    public float mCurrentDownVolume;

    public int mTouchDownVideoProgress;
    /**
     * Null when no show/hide fade is running; its end listener sets it back to null, and
     * setControlsVisible cancels a running one before starting another.
     */
    public ValueAnimator mControlsAnimator;

    /**
     * Bound when the portrait layout is inflated; destroy dereferences it, which works because the
     * constructor always inflates that layout.
     */
    public FlashLoadingLayout flashLoadingView;

    /**
     * mDuration, mCurrentTime and mBuffered share the seek bar's unit: they become its max,
     * progress and secondary progress, and seeks send mCurrentTime back unchanged.
     */
    public int mDuration;
    public int mCurrentTime;
    public int mBuffered;
    /**
     * Mirrors the player; while true the auto-hide runnable does nothing and updateState keeps the
     * controls up.
     */
    public boolean mPaused = false;
    public boolean mFullscreen;
    public boolean mLive;

    public boolean mMuted;
    /**
     * Derived only by updateState, as mCurrentTime >= mDuration with mDuration > 0; it drives the
     * replay container and the end icon.
     */
    public boolean mEnd;
    /**
     * Starts at 1; onSingleClick sets it to 3 when it unmutes, so a tap unmutes at most once while
     * it stays 3.
     */
    public int mMuteStatus = 1;
    public boolean mBuffering = false;
    /**
     * True while the user drags the seek bar; setCurrentTime then ignores player updates so the
     * thumb does not jump back under the finger.
     */
    public boolean mDraggingProgress = false;
    public boolean mPrepared = false;

    /**
     * The video's own size; updateVideoLayout does nothing, and canAttached may return false,
     * until both are above zero.
     */
    public int mNaturalWidth;
    public int mNaturalHeight;
    /**
     * switchPlayState asks for a pause ad only when this is true, and isPlaying requires it.
     */
    public boolean mHasVideoFrame;

    /**
     * Media description for the current page; while null, the quality and subtitle menus do not
     * open and updateWebButton leaves those buttons alone.
     */
    public WebMediaInfo mCurVderMedia;

    /**
     * destroy sends a close report only when this is non-empty, then resets stuckTimes.
     */
    public String mVid = "";
    public int stuckTimes;
    public long startTime;

    /**
     * Compared with each ResolutionItem.quality to mark the checked menu entry; VIDEO_AUTO has no
     * entry in VideoQualityMap, so no item is marked for it.
     */
    public MediaInfo.Quality mCurVideoQuality =
            MediaInfo.Quality.VIDEO_AUTO;
    /**
     * The language menu checks the entry equal to it, and updateWebButton picks the subtitle label
     * from its prefix; the empty start value matches no entry.
     */
    public String mCurLanguageCode = "";

    /**
     * Insertion order runs from lowest to highest resolution and sets the quality menu order; each
     * key equals what convertQuality returns for its quality and also equals the entry's
     * resolution, which is matched against VideoStream.resolution strings.
     */
    public static final LinkedHashMap<String, ResolutionItem> VideoQualityMap =
            new LinkedHashMap<String, ResolutionItem>() {
                {
                    put("144p", new ResolutionItem(MediaInfo.Quality.VIDEO_144P,
                            "144p", R.string.v4, R.drawable.vi));
                    put("240p", new ResolutionItem(MediaInfo.Quality.VIDEO_240P,
                            "240p", R.string.v3, R.drawable.vh));
                    put("360p", new ResolutionItem(MediaInfo.Quality.VIDEO_360P,
                            "360p", R.string.v_, R.drawable.vk));
                    put("480p", new ResolutionItem(MediaInfo.Quality.VIDEO_480P,
                            "480p", R.string.v1, R.drawable.vf));
                    put("720p", new ResolutionItem(MediaInfo.Quality.VIDEO_720P,
                            "720p", R.string.v2, R.drawable.vg));
                    put("1080p", new ResolutionItem(MediaInfo.Quality.VIDEO_1080P,
                            "1080p", R.string.v0, R.drawable.ve));
                    put("1440p", new ResolutionItem(MediaInfo.Quality.VIDEO_1440P,
                            "1440p", R.string.uz, R.drawable.vd));
                    put("2160p", new ResolutionItem(MediaInfo.Quality.VIDEO_2160P,
                            "2160p", R.string.uy, R.drawable.vc));
                }
            };

    /**
     * Insertion order sets the language menu order; its vgb entry also supplies the menu's first
     * item, which is always added.
     */
    public static final LinkedHashMap<String, LanguageItem> LanguageMap =
            new LinkedHashMap<String, LanguageItem>() {
                {
                    put("vgb", new LanguageItem("vgb", R.string.b8));
                    put("en", new LanguageItem("en", R.string.b3));
                    put("zh-Hans", new LanguageItem("zh-Hans", R.string.d5));
                    put("zh-Hant", new LanguageItem("zh-Hant", R.string.d6));
                    put("ar", new LanguageItem("ar", R.string.az));
                    put("fr", new LanguageItem("fr", R.string.aw));
                    put("de", new LanguageItem("de", R.string.ao));
                    put("ja", new LanguageItem("ja", R.string.b2));
                    put("ko", new LanguageItem("ko", R.string.b4));
                    put("es", new LanguageItem("es", R.string.ar));
                }
            };
    /**
     * Filter used by getAvailableSubtitles; it holds the same ten codes as the LanguageMap keys.
     */
    public static final HashSet<String> LanguageCode = new HashSet<String>() {
        {
            add("vgb");
            add("en");
            add("ar");
            add("de");
            add("es");
            add("fr");
            add("ja");
            add("ko");
            add("zh-Hans");
            add("zh-Hant");
        }
    };
    /**
     * True while the buffer tip is showing; hideBufferTipsIfNeed clears it, and
     * updateBufferingView does not re-arm the 8 second timer while it is set.
     */
    public boolean mShouldShowBufferTips;
    /**
     * Cleared when the user enters or leaves fullscreen from the controls.
     */
    public boolean mMediaSrcDotting = true;
    public SubtitleView subtitleView;
    /**
     * Field initialisers run right after super(context), so getContext is already valid here.
     */
    public BatteryManager batteryManager =
            (BatteryManager) getContext().getSystemService(Context.BATTERY_SERVICE);
    public ImageView mFullscreenLockIV;
    public TextView mFullscreenLockTV;
    /**
     * When true, the next finger up or cancel restores mOldSpeed and clears it.
     */
    public boolean mLongClickSpeed = false;
    public int mVideoScaleBeginWidth;
    public int mVideoScaleBeginHeight;
    /**
     * Rotation of the video view when a two-finger rotate began; move events add the finger-angle
     * change to it.
     */
    public float mVideoRotateBeginAngle;
    /**
     * Top margin given to the gesture progress view in fullscreen.
     */
    public int mDisplayCutoutTop = 0;
    /**
     * Set when a two-finger pan starts in fullscreen; it makes the revert view show and lets
     * revertScreen reset the transforms.
     */
    public boolean mRevertScreenShown = false;
    public TextView mRevertScreenTV;
    public AboutGestureCustomView mAboutGestureContainer;
    /**
     * 1 fits, 2 stretches, 3 covers and 4 uses natural size, per updateVideoLayout, which honours
     * it only in fullscreen; copied into the more-info view when that view is created.
     */
    public int mScreenRatioType = 1;
    public MoreInfoCustomView mMoreInfoContainer;
    /**
     * setLive replaces %s with the literal false for live streams and true otherwise, using
     * String.replace rather than format.
     */
    public String YOUTUBE_BUTTON_JS =
            "window.__360TOGGLE_DOM__(%s)";

    /**
     * Created in the constructor; each is a single instance, so removeCallbacks can cancel the
     * exact pending post.
     */
    public Runnable mDelayHiddenRunnable;
    public Runnable mDelayHiddenViewRunnable;
    public Runnable mUpdateSysStateRunnable;
    public Runnable mShowBufferTipsRunnable;
    public Runnable mHideLastTimeTipsRunnable;

    /**
     * Posted 3 seconds after showTips; it reshows the controls with auto-hide, clears and hides
     * the tip text, fades the mini bar in, and re-arms auto-hide only while playing and not ended.
     */
    public Runnable mHideTipsAction = new Runnable() {
        @Override
        public void run() {
            setControlsVisible(true, false, true, false);
            hideAboutGestureIfNeed();
            gestureProgressChange();
            mGestureProgressView.mTimeTxt.setText("");
            mGestureProgressView.setVisibility(View.GONE);
            setSingleMiniProgressVisible(true);
            if (!mPaused && !mEnd) {
                sendDelayHiddenControls();
            }
        }
    };

    public long lastClickTime;
    public int FAST_CLICK_TIME = 300;
    public int lastClickCount = 0;
    public boolean fastforward = false;
    /** Seeks by the side double taps counted, after the last tap (MediaGestureListener). */
    public Runnable mDoubleTapSeekRunnable = new MediaControlsDoubleTapSeekRunnable(this);
    /**
     * Does nothing while fastforward is true; otherwise resets the rate to 1.0 whatever mSpeed
     * holds, hides the progress view and zeroes lastClickCount.
     */
    public Runnable hideAction = new Runnable() {
        @Override
        public void run() {
            if (fastforward) {
                return;
            }
            ((MediaControlsManager) mPlayerDelegate).setRate(mPlayerId, 1.0);
            mGestureProgressView.setVisibility(View.GONE);
            lastClickCount = 0;
        }
    };

    /**
     * Creates the shared gesture/tip view on first use and adds it on top, centred horizontally;
     * every call refreshes its top margin for the current mode, brings it to front and shows it,
     * so callers only fill in its content.
     */
    public final void gestureProgressChange() {
        if (mGestureProgressView == null) {
            mGestureProgressView = new CommonGestureProgressView(getContext());
            FrameLayout.LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.CENTER_HORIZONTAL;
            addView(mGestureProgressView, lp);
        }
        LayoutParams layoutParams =
                (LayoutParams) mGestureProgressView.getLayoutParams();
        // In fullscreen the view sits below the display cutout; inline it starts at the top.
        layoutParams.topMargin = mFullscreen ? mDisplayCutoutTop : 0;
        mGestureProgressView.setLayoutParams(layoutParams);
        mGestureProgressView.bringToFront();
        mGestureProgressView.setVisibility(View.VISIBLE);
    }

    /**
     * One quality menu entry: the quality value, its resolution string, the label string id used
     * by the menu and fullscreen button, and the icon id used by the portrait button.
     */
    static class ResolutionItem {
        final MediaInfo.Quality quality;
        final String resolution;
        final int resId;
        final int imgId;

        ResolutionItem(MediaInfo.Quality quality, String resolution, int resId,
                int imgId) {
            this.quality = quality;
            this.resolution = resolution;
            this.resId = resId;
            this.imgId = imgId;
        }
    }

    /**
     * Language menu entry: the code sent to setSubtitles and the label string id.
     */
    private static class LanguageItem {
        final String code;
        final int displayTextId;

        LanguageItem(String code, int displayTextId) {
            this.code = code;
            this.displayTextId = displayTextId;
        }
    }

    /**
     * Wires one player: stores id and delegate, sets defaults, then forces the first layout build
     * before anything reads the view fields.
     */
    public MediaControls(Context context, int playerId,
            PlayerDelegate delegate) {
        super(context);

        mPlayerId = playerId;
        mPlayerDelegate = delegate;
        mHandler = new Handler(Looper.getMainLooper());
        mMediaGesture = new MediaGesture(this, this);
        mAttached = false;
        mPositionFixed = false;
        mTopTiled = false;
        mCloseTopTiled = false;
        mSpeed = 1.0;
        mOldSpeed = 1.0;
        mRotation = -1;
        mInitRotation = -1;
        mDisplayListener = new DisplayListenerImpl();
        mOldLayoutInDisplayCutoutMode = -1;
        mScreenCastStatus = 10;
        ((MediaControlsManager) mPlayerDelegate)
                .setRate(mPlayerId, mSpeed);
        // mFullscreen is set to the opposite value first so setFullscreen's same-value guard does
        // not return early; that inflates the portrait layout and binds the view fields.
        mFullscreen = true;
        setFullscreen(false);
        // Same trick: setLive(false) must see a change to run updateBtnsState and the page script
        // check.
        mLive = true;
        setLive(false);
        // Marked visible first so the call below sees a change and fades the mini bar out.
        mSingleMiniPBVisible = true;
        setSingleMiniProgressVisible(false);
        // Needs the views bound by setFullscreen above.
        updateState();
        // mVideoView has no initialiser, so it is null here and the TextureView is always created;
        // index 0 keeps it beneath the control layouts.
        if (mVideoView == null) {
            mVideoView = new TextureView(getContext());
            mVideoView.setSurfaceTextureListener(new MediaControlsSurfaceTextureListener(this));
            addView(mVideoView, 0,
                    new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                            LayoutParams.MATCH_PARENT));
        }

        // Hides with a fade once the 5 second delay passes, but not while the user drags or
        // playback is paused; fromClick true lets it run even when the controls are already marked
        // hidden.
        mDelayHiddenRunnable = () -> {
            if (mDraggingProgress || mPaused) return;
            setControlsVisible(
                    false, true, false, true);
        };

        mDelayHiddenViewRunnable = () -> {
            mGestureProgressView.setVisibility(View.GONE);
        };

        // Refreshes the clock and battery every 10 seconds by reposting itself; onAttachedToWindow
        // starts it only in fullscreen, and onDetachedFromWindow stops it.
        mUpdateSysStateRunnable = () -> {
            updateSysState();
            postDelayed(mUpdateSysStateRunnable, 10 * 1000);
        };

        mShowBufferTipsRunnable = new MediaControlsShowBufferTipsRunnable(this);

        mHideLastTimeTipsRunnable = () -> {
            hideLastTimeTips();
        };

        // Shows the controls at once and arms auto-hide.
        setControlsVisible(true, false, true, false);
        setWillNotDraw(false);
        mScreenCastStatus = 10;
    }

    /**
     * Where shouldShowControls allows controls, a non-empty embed rect, a video view and a visible
     * element suffice; elsewhere the natural size must also be known. Example: on a host where
     * shouldShowControls is false, a 0x0 natural size keeps this false until mNaturalWidth and
     * mNaturalHeight are set.
     */
    public boolean canAttached() {
        if (shouldShowControls()) {
            return mEmbedBound != null && !mEmbedBound.isEmpty() && mVideoView != null
                    && mMediaElementVisible;
        }
        return mNaturalWidth > 0 && mNaturalHeight > 0
                && mEmbedBound != null && !mEmbedBound.isEmpty() && mVideoView != null
                && mMediaElementVisible;
    }

    /**
     * Reads the cast switch from the page's settings through the controls delegate; false when
     * there is no delegate or a cast is already active.
     */
    public final boolean canScreenCast() {
        MediaControlsDelegate delegate =
                ((MediaControlsManager) mPlayerDelegate).mControlsDelegate;
        boolean enabled = delegate != null
                ? ((AwContents$9) delegate).this$0.mSettings.mVideoScreenCastEnabled
                : false;
        return enabled && !mScreenCasted;
    }

    /**
     * Inverse of the VideoQualityMap keys; VIDEO_AUTO and any other value give "", which is not a
     * key, so updateWebButton only looks the result up for non-auto qualities.
     */
    public String convertQuality(MediaInfo.Quality quality) {
        if (quality == MediaInfo.Quality.VIDEO_144P) {
            return "144p";
        } else if (quality == MediaInfo.Quality.VIDEO_240P) {
            return "240p";
        } else if (quality == MediaInfo.Quality.VIDEO_360P) {
            return "360p";
        } else if (quality == MediaInfo.Quality.VIDEO_480P) {
            return "480p";
        } else if (quality == MediaInfo.Quality.VIDEO_720P) {
            return "720p";
        } else if (quality == MediaInfo.Quality.VIDEO_1080P) {
            return "1080p";
        } else if (quality == MediaInfo.Quality.VIDEO_1440P) {
            return "1440p";
        } else if (quality == MediaInfo.Quality.VIDEO_2160P) {
            return "2160p";
        } else {
            return "";
        }
    }

    /**
     * Sends the close report first, while mCurrentTime still holds the position, then stops the
     * flash and loading animations, drops any pause ad and unregisters the display listener that
     * setFullscreen registers.
     */
    public void destroy() {
        int currentTime = mCurrentTime;
        if (!TextUtils.isEmpty(mVid) && currentTime != 0) {
            AwDottingUtils.dottingForWebPlayer("onplayer_close",
                    stuckTimes + "", mVid,
                    convertQuality(mCurVideoQuality), currentTime + "");
            stuckTimes = 0;
        }
        FlashLoadingView flashView = flashLoadingView.mFlashView;
        if (flashView.mAnimator != null) {
            flashView.mAnimator.cancel();
            flashView.mAnimator = null;
        }
        mLoadingBg.clearAnimation();
        hideAdView(false);
        ((DisplayManager) getContext().getSystemService(Context.DISPLAY_SERVICE))
                .unregisterDisplayListener(mDisplayListener);
    }

    /**
     * Rounds to the nearest pixel; example: 4 dp at density 2.75 gives 11.0 + 0.5 = 11.5, cast to
     * 11.
     */
    public int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Only the release of Back in fullscreen is consumed, and it exits fullscreen; the press and
     * every other key go to the default dispatch.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean consumed = false;
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_UP) {
            if (mFullscreen) {
                ((MediaControlsManager) mPlayerDelegate)
                        .exitFullscreen(mPlayerId, "", false);
                consumed = true;
            }
        }
        return consumed ? consumed : super.dispatchKeyEvent(event);
    }

    /**
     * May be null when the context has no activity; setFullscreen(true) and
     * switchDisplayCutoutMode dereference it.
     */
    public final Activity getActivity() {
        return ContextUtils.activityFromContext(getContext());
    }

    /**
     * Returns null with no media. An empty track list is returned as a copy, with no added track.
     */
    public List<SubtitlesStream> getAllSubtitles() {
        if (mCurVderMedia == null) {
            return null;
        }
        List<SubtitlesStream> subtitles = new ArrayList<>(mCurVderMedia.subtitles);
        if (subtitles.size() == 0) {
            return subtitles;
        }
        /* default subtitles */
        SubtitlesStream defaultSubtitle = subtitles.get(0);
        /* add an auto-translated Chinese track */
        SubtitlesStream autoSubtitle = new SubtitlesStream(
                MediaFormat.TTML, "zh-auto",
                defaultSubtitle.url + "&tlang=zh-Hans", false);
        // The added track's URL is the first track's URL with a tlang parameter. It goes into a
        // copy, so mCurVderMedia.subtitles keeps only the media's own tracks.
        subtitles.add(autoSubtitle);
        return subtitles;
    }

    /**
     * Turns getAllSubtitles into the set of menu codes: tracks whose code is not in LanguageCode
     * are skipped, and generated tracks get an -auto suffix. Example: tracks en, en (generated)
     * and pt give {en, en-auto}. With no media the set is empty.
     */
    public final HashSet<String> getAvailableSubtitles() {
        HashSet<String> available = new HashSet<>();
        if (mCurVderMedia == null) {
            return available;
        }
        List<SubtitlesStream> subtitles = getAllSubtitles();
        for (SubtitlesStream item : subtitles) {
            String code = item.code;
            if (LanguageCode.contains(code)) {
                if (item.autoGenerated) {
                    code = code + "-auto";
                }
                available.add(code);
            }
        }
        return available;
    }

    public final Display getDefaultDisplay() {
        WindowManager windowManager = (WindowManager) getContext().getSystemService(
                Context.WINDOW_SERVICE);
        return windowManager.getDefaultDisplay();
    }

    public WebContents getPlayerWebContents() {
        return ((MediaControlsManager) mPlayerDelegate)
                .getActiveWebContents();
    }

    /**
     * Returns a Surface.ROTATION_ constant; callers treat 90 and 270 as landscape.
     */
    public int getScreenRotation() {
        Display display = getDefaultDisplay();
        return display.getRotation();
    }

    /**
     * Uses INVISIBLE rather than removing the view, so the panel keeps its place and can be shown
     * again as it is.
     */
    public final void hideAboutGestureIfNeed() {
        if (mAboutGestureContainer != null) {
            mAboutGestureContainer.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onConnectionTypeChanged(int connectionType) {
    }

    /**
     * Does nothing without an ad. It removes the ad only if mAdContainer is still its parent,
     * tells the extension client through callback 599 whether the user closed it, tells the
     * manager, then hides the controls without fade or auto-hide; that last call is skipped when
     * they are already hidden.
     */
    public void hideAdView(boolean isFromClick) {
        if (mAdView != null) {
            if (mAdView.getParent() != null && mAdContainer.equals(mAdView.getParent())) {
                mAdContainer.removeView(mAdView);
            }
            mAdContainer.setVisibility(View.INVISIBLE);
            MediaControlsManager manager = (MediaControlsManager) mPlayerDelegate;
            if (manager.mAwContentsClient.get() != null) {
                WebViewContentsClientAdapter client = (WebViewContentsClientAdapter) manager.mAwContentsClient.get();
                if (client.mExtensionClient != null) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("player_id", mPlayerId);
                    bundle.putBoolean("user_close", isFromClick);
                    client.mExtensionClient.onCallbackObject(client.mWebView, 599, bundle, mAdView);
                }
            }
            mAdView = null;
            ((MediaControlsManager) mPlayerDelegate).onAdViewShow(mPlayerId, false);
            setControlsVisible(false, false, false, false);
        }
    }

    /**
     * The pending show is always cancelled, but the rest runs only while the tip is showing: it
     * hides it, stores today's date under the preference key, passes tipsType to the manager and
     * clears the flag. updateBufferingView passes 101 and the download click passes 102.
     */
    public final void hideBufferTipsIfNeed(int tipsType) {
        removeCallbacks(mShowBufferTipsRunnable);
        if (mShouldShowBufferTips && mBufferTipsContainer != null) {
            mBufferTipsContainer.setVisibility(View.GONE);
            String today = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
                    .format(new Date());
            MediaPlayStatics.getInstance().mEditor
                    .putString("webview_sdk_video_play_buffer_tips_time", today).apply();
            ((MediaControlsManager) mPlayerDelegate).onBufferTipsChanged(mPlayerId, tipsType);
            mShouldShowBufferTips = false;
        }
    }

    public final void hideLastTimeTips() {
        if (mLastTimeTipsContainer != null) {
            mLastTimeTipsContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Removes the panel from its parent and drops it, so the next more click builds a fresh one
     * carrying the current mScreenRatioType.
     */
    public final void hideMoreInfoIfNeed() {
        if (mMoreInfoContainer != null && mMoreInfoContainer.getParent() != null) {
            ((ViewGroup) mMoreInfoContainer.getParent()).removeView(mMoreInfoContainer);
            mMoreInfoContainer = null;
        }
    }

    public final void hideRevertScreenView() {
        if (mRevertScreenTV != null) {
            mRevertScreenTV.setAlpha(0.0f);
            mRevertScreenTV.setVisibility(View.GONE);
        }
    }

    /**
     * The static lock only counts in fullscreen.
     */
    public boolean isFullscreenLocked() {
        return mFullscreen && mFullscreenLocked;
    }

    /**
     * Needs attachment, an unpaused player and a video frame.
     */
    public boolean isPlaying() {
        return mAttached && !mPaused && mHasVideoFrame;
    }

    /**
     * Starts the periodic clock and battery refresh only when already in fullscreen.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        mAttached = true;
        if (mFullscreen) {
            post(mUpdateSysStateRunnable);
        }
    }

    /**
     * Handles every control click by view id. It ignores clicks with no delegate or during
     * float-window play, reshows the controls with auto-hide and clears the speed panel flag, runs
     * the branch for the id, and finally restyles the speed buttons.
     */
    @Override
    public void onClick(View v) {
        if (mPlayerDelegate == null) return;

        if (mFloatWindowPlaying) return;
        setControlsVisible(true, false, true, false);
        mSpeedContainerVisible = false;
        // Play/pause acts only when the controls are marked visible after the call above.
        if (v.getId() == R.id.d2 && mControlsVisible) {
            switchPlayState();
        } else if (v.getId() == R.id.cj || v.getId() == R.id.cn) {
            // Both ids exit fullscreen and differ only in the event name sent; revertScreen then
            // clears any pinch pan or rotation.
            String playerType = v.getId() == R.id.cn
                    ? "qwsdk_video_full_return"
                    : "qwsdk_video_full_exit";
            ((MediaControlsManager) mPlayerDelegate)
                    .exitFullscreen(mPlayerId, playerType, true);
            revertScreen();
            mMediaSrcDotting = false;
        } else if (v.getId() == R.id.ci && mControlsVisible) {
            ((MediaControlsManager) mPlayerDelegate)
                    .enterFullscreen(mPlayerId);
            // Entering fullscreen this way also stops the media-source report flag.
            mMediaSrcDotting = false;
        } else if (v.getId() == R.id.cd || v.getId() == R.id.ce) {
            ((MediaControlsManager) mPlayerDelegate).download(mPlayerId);
            // Download also ends the buffer tip, reporting type 102.
            hideBufferTipsIfNeed(102);
        } else if (v.getId() == R.id.dg) {
            // Share uses the share client if set, else the page's contents client. With no share
            // client and no live activity it only toasts. File URLs go to the extension client's
            // onShareFile, ignoring any error including a missing method; other URLs share a frame
            // grab sized to the smaller of natural and view size, e.g. natural 1920x1080 in a
            // 1080x608 view gives 1080x608.
            MediaControlsManager manager = (MediaControlsManager) mPlayerDelegate;
            MediaControls mediaControls = manager.getMediaControls(mPlayerId, false);
            AwContentsClient shareClient = manager.mShareContentsClient;
            if (shareClient == null) {
                shareClient = manager.mAwContentsClient.get();
            }
            Activity activity = ContextUtils.activityFromContext(manager.mContext);
            if (manager.mShareContentsClient == null
                    && (activity == null || activity.isDestroyed())) {
                SystemUtils.shortToast(manager.mContext, R.string.eb);
            } else if (mediaControls != null && shareClient != null) {
                String url = manager.mTotalMediaUrlsMap.get(mPlayerId).first;
                if (URLUtil.isFileUrl(url)) {
                    WebViewContentsClientAdapter client = (WebViewContentsClientAdapter) shareClient;
                    WebViewExtensionClient extensionClient = client.mExtensionClient;
                    if (extensionClient != null) {
                        try {
                            extensionClient.onShareFile(client.mWebView, url);
                        } catch (NoSuchMethodError | Exception ignored) {
                        }
                    }
                } else {
                    int naturalWidth = mediaControls.mNaturalWidth;
                    int naturalHeight = mediaControls.mNaturalHeight;
                    try {
                        TextureView videoView = mediaControls.mVideoView;
                        int width = Math.min(naturalWidth, videoView.getWidth());
                        int height = Math.min(naturalHeight, videoView.getHeight());
                        if (width > 0 && height > 0) {
                            // A bitmap allocation failure is caught and only logged, so sharing is
                            // skipped without crashing.
                            shareClient.onShareVideo(videoView.getBitmap(width, height));
                        }
                    } catch (OutOfMemoryError e) {
                        e.printStackTrace();
                    }
                }
                HashMap map = new HashMap();
                map.put("state", manager.getMediaControlsState(mPlayerId));
                AwDottingUtils.doDottingForId("qwsdk_video_share", map);
            }
        } else if (v.getId() == R.id.di && mControlsVisible) {
            // In fullscreen the speed panel's right margin is 4 dp in portrait and 68 dp in
            // landscape, the same values updateFullScreenBtnState uses.
            if (mFullscreen) {
                if (getContext().getResources().getConfiguration().orientation
                        == Configuration.ORIENTATION_PORTRAIT) {
                    LayoutParams layoutParams =
                            (LayoutParams) mSpeedContainer.getLayoutParams();
                    layoutParams.rightMargin = dip2px(getContext(), 4);
                    mSpeedContainer.setLayoutParams(layoutParams);
                } else {
                    LayoutParams layoutParams =
                            (LayoutParams) mSpeedContainer.getLayoutParams();
                    layoutParams.rightMargin = dip2px(getContext(), 68);
                    mSpeedContainer.setLayoutParams(layoutParams);
                }
            }
            // Set again after the reset at the top of this method so the tail shows the panel.
            mSpeedContainerVisible = true;
            updateSpeedState(mSpeed);
        } else if (v.getId() == R.id.dj || v.getId() == R.id.dk
                || v.getId() == R.id.dl || v.getId() == R.id.dm
                || v.getId() == R.id.dn || v.getId() == R.id._300_
                || v.getId() == R.id.dp) {
            // Each speed id maps to one rate; the rate is sent and the speed tip shown only when
            // it differs from mSpeed, and the tip hides itself 1 second later.
            double speed = 1.0;
            if (v.getId() == R.id.dj) {
                speed = 0.8;
            } else if (v.getId() == R.id.dk) {
                speed = 1.0;
            } else if (v.getId() == R.id.dl) {
                speed = 1.2;
            } else if (v.getId() == R.id.dm) {
                speed = 1.5;
            } else if (v.getId() == R.id.dn) {
                speed = 2.0;
            } else if (v.getId() == R.id._300_) {
                speed = 3.0;
            } else if (v.getId() == R.id.dp) {
                speed = 4.0;
            }
            if (mSpeed != speed) {
                // updateSpeedState writes mSpeed, which setRate then sends.
                updateSpeedState(speed);
                ((MediaControlsManager) mPlayerDelegate)
                        .setRate(mPlayerId, mSpeed);
                gestureProgressChange();
                mGestureProgressView.onSpeedChanged(true, speed);
                mHandler.removeCallbacks(mDelayHiddenViewRunnable);
                mHandler.postDelayed(mDelayHiddenViewRunnable, 1000);
            }
            // fromClick true forces a full refresh of the controls even though they are already
            // visible.
            setControlsVisible(true, false, true, true);
            MediaControlsManager manager = (MediaControlsManager) mPlayerDelegate;
            HashMap map = new HashMap();
            map.put("value", Double.toString(speed));
            map.put("state", manager.getMediaControlsState(mPlayerId));
            AwDottingUtils.doDottingForId("qwsdk_video_speed", map);
        } else if (v.getId() == R.id.ds) {
            // Rotate clears pan and rotation first, finds an activity, then requests portrait when
            // the screen is currently landscape and landscape otherwise, leaving the exact
            // direction to the sensor.
            revertScreen();
            getScreenRotation();
            MediaControlsManager manager = (MediaControlsManager) mPlayerDelegate;
            Activity activity = ContextUtils.activityFromContext(manager.mContext);
            if (activity == null || activity.isDestroyed()) {
                activity = null;
                // Fall back to the first activity that ActivityThread reports as not paused.
                try {
                    Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
                    Object activityThread =
                            activityThreadClass.getMethod("currentActivityThread").invoke(null);
                    Field activitiesField = activityThreadClass.getDeclaredField("mActivities");
                    activitiesField.setAccessible(true);
                    for (Object record : ((Map) activitiesField.get(activityThread)).values()) {
                        Class<?> recordClass = record.getClass();
                        Field pausedField = recordClass.getDeclaredField("paused");
                        pausedField.setAccessible(true);
                        if (!pausedField.getBoolean(record)) {
                            Field activityField = recordClass.getDeclaredField("activity");
                            activityField.setAccessible(true);
                            activity = (Activity) activityField.get(record);
                            break;
                        }
                    }
                } catch (ClassNotFoundException | InvocationTargetException
                        | NoSuchMethodException | NoSuchFieldException
                        | IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
            MediaControls mediaControls = manager.getMediaControls(mPlayerId, false);
            // Nothing happens when no activity is found or the manager has no controls for this
            // id.
            if (activity != null && mediaControls != null) {
                int rotation = mediaControls.getScreenRotation();
                boolean land = rotation == Surface.ROTATION_90
                        || rotation == Surface.ROTATION_270;
                HashMap map = new HashMap();
                map.put("state", land ? "full" : "portrait");
                AwDottingUtils.doDottingForId("qwsdk_video_switch", map);
                if (land) {
                    activity.setRequestedOrientation(
                            ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                } else {
                    activity.setRequestedOrientation(
                            ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                }
            }
        } else if (v.getId() == R.id.ck) {
            ((MediaControlsManager) mPlayerDelegate)
                    .enterFloatWindow(mPlayerId, false);
        } else if (v.getId() == R.id.cx) {
            // The selected state is the source of truth: it is flipped first, and the label, lock
            // state and reported event all follow from it.
            mFullscreenLockIV.setSelected(!mFullscreenLockIV.isSelected());
            mFullscreenLockTV.setText(
                    mFullscreenLockIV.isSelected() ? R.string.db : R.string.f2);
            setFullscreenLocked(mFullscreenLockIV.isSelected(), true);
            boolean selected = mFullscreenLockIV.isSelected();
            MediaControlsManager manager = (MediaControlsManager) mPlayerDelegate;
            HashMap map = new HashMap();
            map.put("state", manager.getMediaControlsState(mPlayerId));
            AwDottingUtils.doDottingForId(
                    selected ? "qwsdk_video_lock" : "qwsdk_video_unlock", map);
        } else if (v.getId() == R.id.d4) {
            /* show resolution options */
            if (mCurVderMedia != null) {
                // Gathers the distinct resolution strings from both stream lists and lists only
                // the VideoQualityMap entries present among them, in map order, checking the
                // current quality. Example: streams 720p, 360p and 720p give a menu of 360p then
                // 720p.
                List<VideoStream> videoStreams = mCurVderMedia.videoStreams;
                List<VideoStream> videoOnlyStreams = mCurVderMedia.videoOnlyStreams;
                int size = videoStreams.size()+ videoOnlyStreams.size();
                if (size != 0) {
                    HashSet<String> quality = new HashSet<>();
                    for (VideoStream item : videoStreams) {
                        quality.add(item.resolution);
                    }
                    for (VideoStream item : videoOnlyStreams) {
                        quality.add(item.resolution);
                    }
                    CustomPopupDialog menu = new CustomPopupDialog(getContext());
                    for (Map.Entry<String, ResolutionItem> item : VideoQualityMap.entrySet()) {
                        if (quality.contains(item.getValue().resolution)) {
                            menu.addPopItem(item.getValue().resId, item.getKey(),
                                    item.getValue().quality == mCurVideoQuality);
                        }
                    }
                    menu.mItemSelectListener = itemStr -> {
                        // After the end, mCurrentTime is set to 0 before the new quality is
                        // requested, and mEnd is cleared only afterwards.
                        if (!mEnd) {
                            ((MediaControlsManager) mPlayerDelegate)
                                    .setVideoQuality(mPlayerId,
                                            VideoQualityMap.get(itemStr).quality);
                        } else {
                            mCurrentTime = 0;
                            ((MediaControlsManager) mPlayerDelegate)
                                    .setVideoQuality(mPlayerId,
                                            VideoQualityMap.get(itemStr).quality);
                            mEnd = false;
                        }
                    };
                    menu.showPopupWindow();
                }
            }
        } else if (v.getId() == R.id.dr) {
            /* show language options */
            if (mCurVderMedia != null) {
                // Opens only when at least one menu code is available.
                HashSet<String> availableSubtitles = getAvailableSubtitles();
                // The vgb entry always comes first and is checked when mCurLanguageCode is not
                // among the available codes; then each LanguageMap entry whose code is available
                // is added in map order.
                if (availableSubtitles.size() >= 1) {
                    CustomPopupDialog menu = new CustomPopupDialog(getContext());
                    menu.addPopItem(LanguageMap.get("vgb").displayTextId,
                            LanguageMap.get("vgb").code,
                            !availableSubtitles.contains(mCurLanguageCode));
                    for (Map.Entry<String, LanguageItem> item : LanguageMap.entrySet()) {
                        if (availableSubtitles.contains(item.getValue().code)) {
                            menu.addPopItem(item.getValue().displayTextId, item.getValue().code,
                                    item.getValue().code.equals(mCurLanguageCode));
                        }
                    }
                    menu.mItemSelectListener = itemStr -> ((MediaControlsManager) mPlayerDelegate)
                            .setSubtitles(mPlayerId, itemStr);
                    menu.showPopupWindow();
                }
            }
            // The subtitles event is sent whether or not a menu opened.
            AwDottingUtils.dotting("subtitles", null);
        } else if (v.getId() == R.id.da) {
            ((MediaControlsManager) mPlayerDelegate)
                    .enterScreenCast(mPlayerId, mCurrentTime, 1);
        } else if (v.getId() == R.id.df) {
            // Stops the cast through the cast delegate when one is set; the event is reported
            // either way.
            MediaControlsManager manager = (MediaControlsManager) mPlayerDelegate;
            WebViewStaticsExtension.ScreenCastDelegate castDelegate = ScreenCastClient.mDelegate;
            if (castDelegate != null) {
                castDelegate.stopPlay();
            }
            HashMap map = new HashMap();
            map.put("state", manager.getMediaControlsState(mPlayerId));
            AwDottingUtils.doDottingForId("qwsdk_video_touping_exit", map);
        } else if (v.getId() == R.id.de) {
            ((MediaControlsManager) mPlayerDelegate)
                    .enterScreenCast(mPlayerId, mCurrentTime, 2);
        } else if (v.getId() == R.id.cc) {
            // Turns tiling off, blocks it from coming back, and asks the manager to reposition
            // this player.
            setTopTiled(false);
            mCloseTopTiled = true;
            MediaControlsManager manager =
                    ((MediaControlsManager) mPlayerDelegate);
            MediaControls mediaControls = manager.getMediaControls(mPlayerId, false);
            if (mediaControls != null) {
                manager.updatePosition(mediaControls);
            }
        } else if (v.getId() == R.id.c8) {
            hideAdView(true);
        } else if (v.getId() == R.id.cq) {
            ((MediaControlsManager) mPlayerDelegate)
                    .enterFloatWindow(mPlayerId, true);
        } else if (v.getId() == R.id.d6) {
            // Replay: in fullscreen the state icon is reset from the end image, then the player
            // seeks to 0 and plays.
            if (mFullscreen) {
                mPlayerStateIV.setImageResource(R.drawable.c_);
            } else {
                mPlayerStateIV.setVisibility(View.VISIBLE);
            }
            mPlayerStateIV.setSelected(true);
            ((MediaControlsManager) mPlayerDelegate)
                    .seek(mPlayerId, 0.0);
            ((MediaControlsManager) mPlayerDelegate)
                    .play(mPlayerId);
            hideAdView(false);
            mReplayContainer.setVisibility(View.INVISIBLE);
            MediaControlsManager manager = (MediaControlsManager) mPlayerDelegate;
            HashMap map = new HashMap();
            map.put("state", manager.getMediaControlsState(mPlayerId));
            AwDottingUtils.doDottingForId("qwsdk_video_replay", map);
        } else if (v.getId() == R.id.cz) {
            // Hides the controls and opens the more-info panel, 300 dp wide on the right, creating
            // it only when hideMoreInfoIfNeed has dropped the previous one.
            setControlsVisible(false, false, false, true);
            if (mMoreInfoContainer == null) {
                mMoreInfoContainer =
                        new MoreInfoCustomView(getContext(), mPlayerId, mPlayerDelegate);
                mMoreInfoContainer.mScreenRatioType = mScreenRatioType;
            }
            LayoutParams layoutParams =
                    new LayoutParams(dip2px(getContext(), 300),
                            LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.RIGHT;
            addView(mMoreInfoContainer, layoutParams);
            mMoreInfoContainer.onRotationChanged(
                    getScreenRotation() == Surface.ROTATION_90
                            || getScreenRotation() == Surface.ROTATION_270);
            mMoreInfoContainer.setAlpha(1.0f);
            mMoreInfoContainer.setVisibility(View.VISIBLE);
            mMoreInfoContainer.bringToFront();
        } else if (v.getId() == R.id.d9) {
            revertScreen();
        }
        // Runs after every branch: all seven speed buttons get the plain style, the button for
        // mSpeed gets the selected style (the first and last ids have their own backgrounds), and
        // the panel's visibility follows mSpeedContainerVisible.
        if (mSpeedContainer != null) {
            int[] ids = new int[] { R.id.dj, R.id.dk, R.id.dl, R.id.dm, R.id.dn,
                    R.id._300_, R.id.dp };
            for (int id : ids) {
                TextView textView = mControls.findViewById(id);
                if (textView == null) {
                    continue;
                }
                if (id == R.id.dj) {
                    textView.setBackgroundResource(R.drawable.co);
                } else if (id == R.id.dp) {
                    textView.setBackgroundResource(R.drawable.cp);
                } else {
                    textView.setBackgroundResource(R.drawable.cn);
                }
                textView.setTypeface(Typeface.DEFAULT);
                textView.setTextColor(getResources().getColor(R.color.bf));
            }
            TextView textView = mControls.findViewById(getIdBySpeed(mSpeed));
            textView.setTextColor(getResources().getColor(R.color.bg));
            if (mSpeed == 0.8) {
                textView.setBackgroundResource(R.drawable.cr);
            } else if (mSpeed == 4.0) {
                textView.setBackgroundResource(R.drawable.cs);
            } else {
                textView.setBackgroundResource(R.drawable.ct);
            }
            textView.setTypeface(Typeface.DEFAULT_BOLD);

            mSpeedContainer.setAlpha(1.0f);
            mSpeedContainer.setVisibility(
                    mSpeedContainerVisible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * mAttached is cleared before super so isPlaying is already false during detach; the periodic
     * refresh and any pending buffer tip are cancelled.
     */
    @Override
    public void onDetachedFromWindow() {
        mAttached = false;
        super.onDetachedFromWindow();
        removeCallbacks(mUpdateSysStateRunnable);
        removeCallbacks(mShowBufferTipsRunnable);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    /**
     * While the float window plays, the ad is dropped and the view with id cl is shown; when it
     * stops, that view is hidden and the controls return with auto-hide.
     */
    public void onFloatWindowPlaying(boolean playing) {
        mFloatWindowPlaying = playing;
        if (mFloatWindowPlaying) {
            hideAdView(false);
            findViewById(R.id.cl).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.cl).setVisibility(View.INVISIBLE);
            setControlsVisible(true, false, true, true);
        }
    }

    /**
     * Fires for user drags and for setProgress calls alike; setCurrentTime clamps and reports a
     * change, so the setProgress inside updateState, which writes the value just stored, does not
     * trigger another updateState.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (setCurrentTime(progress, true)) {
            updateState();
        }
    }

    /**
     * Tap handler: visible controls fade out unless a fade is running. Hidden ones first unmute
     * once (per mMuteStatus); then a tap closes an open more-info or gesture-help panel instead of
     * showing the controls. The tap is always consumed.
     */
    public boolean onSingleClick() {
        if (mControlsVisible) {
            if (mControlsAnimator == null || !mControlsAnimator.isRunning()) {
                setControlsVisible(false, true, false, true);
            }
        } else {
            if (mMuted && mMuteStatus != 3) {
                mMuted = false;
                mMuteStatus = 3;
                ((MediaControlsManager) mPlayerDelegate)
                        .setMuted(mPlayerId, false, false);
            }

            if (mMoreInfoContainer != null && mMoreInfoContainer.getVisibility() == View.VISIBLE) {
                mMoreInfoContainer.setVisibility(View.INVISIBLE);
            } else {
                if (mAboutGestureContainer != null && mAboutGestureContainer.getVisibility() == View.VISIBLE) {
                    mAboutGestureContainer.setVisibility(View.INVISIBLE);
                } else {
                    setControlsVisible(
                            true, true, true, true);
                }
            }
        }
        return true;
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Posted so setLayoutParams on the video view runs after the current layout pass rather
        // than inside it.
        post(this::updateVideoLayout);
    }

    /**
     * Stops auto-hide while dragging; mDraggingProgress makes setCurrentTime ignore player updates
     * meanwhile.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        if (mFloatWindowPlaying) return;
        mDraggingProgress = true;
        removeDelayHiddenControls();
        AwDottingUtils.dotting("progress", null);
    }

    /**
     * Seeks to the released thumb position through the cast delegate when cast, else the manager,
     * then restarts the 5 second auto-hide.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (mFloatWindowPlaying) return;
        mDraggingProgress = false;
        if (mScreenCasted) {
            WebViewStaticsExtension.ScreenCastDelegate castDelegate = ScreenCastClient.mDelegate;
            if (castDelegate != null) {
                castDelegate.seek(seekBar.getProgress());
            }
        } else {
            ((MediaControlsManager) mPlayerDelegate)
                    .seek(mPlayerId, seekBar.getProgress());
        }
        sendDelayHiddenControls();
    }

    /**
     * Two phases for every event: first the single-finger gesture path through MediaGesture, then
     * two-finger pan and rotate of the video view, and finally the end of a long-press speed-up.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        MediaGesture gesture = mMediaGesture;
        if (gesture != null) {
            // Multi-finger events go only to the scale detector; single-finger ones go to the
            // tap/scroll detector.
            if (event.getPointerCount() > 1) {
                gesture.mDoubleFingerDown = true;
                gesture.mScaleGestureDetector.onTouchEvent(event);
            } else {
                gesture.mDoubleFingerDown = false;
                gesture.mGestureDetector.onTouchEvent(event);
                int action = event.getAction();
                // End of a single-finger gesture that MediaGesture began tracking.
                if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
                        && gesture.mBeginTracking && gesture.mActionListener != null) {
                    int gestureType = gesture.mGestureType;
                    MediaControls controls = (MediaControls) gesture.mActionListener;
                    // Ignored while the float window plays or the guide, more-info or gesture-help
                    // overlay is showing.
                    if (!controls.mFloatWindowPlaying
                            && (controls.mFirstEnterFullScreenLayout == null
                                    || controls.mFirstEnterFullScreenLayout.getVisibility()
                                            != View.VISIBLE)
                            && (controls.mMoreInfoContainer == null
                                    || controls.mMoreInfoContainer.getVisibility() != View.VISIBLE)
                            && (controls.mAboutGestureContainer == null
                                    || controls.mAboutGestureContainer.getVisibility()
                                            != View.VISIBLE)) {
                        // Clears drag state and hides the brightness, volume and seek overlays.
                        controls.mDraggingProgress = false;
                        if (controls.mGestureLightView != null) {
                            controls.mGestureLightView.setVisibility(View.INVISIBLE);
                        }
                        if (controls.mGestureVolumeView != null) {
                            controls.mGestureVolumeView.setVisibility(View.INVISIBLE);
                        }
                        if (controls.mGestureProgressView != null) {
                            controls.mGestureProgressView.setVisibility(View.INVISIBLE);
                        }
                        // Gesture type 0 is the horizontal seek gesture.
                        if (gestureType == 0 && !controls.mLive) {
                            // Seeks to mCurrentTime, through the cast delegate or the manager as
                            // onStopTrackingTouch does; live streams are not seeked.
                            if (controls.mScreenCasted) {
                                WebViewStaticsExtension.ScreenCastDelegate castDelegate =
                                        ScreenCastClient.mDelegate;
                                if (castDelegate != null) {
                                    castDelegate.seek(controls.mCurrentTime);
                                }
                            } else {
                                ((MediaControlsManager) controls.mPlayerDelegate)
                                        .seek(controls.mPlayerId, controls.mCurrentTime);
                            }
                        }
                        controls.setSingleMiniProgressVisible(false);
                        controls.sendDelayHiddenControls();
                    }
                }
            }
            // Second phase: runs on every event whatever the pointer count.
            int pointerCount = event.getPointerCount();
            int actionMasked = event.getActionMasked();
            boolean upOrCancel = actionMasked == MotionEvent.ACTION_UP
                    || actionMasked == MotionEvent.ACTION_CANCEL;
            // Down and up both end a pan: the current translation becomes the base for the next
            // pan (fullscreen only), and the remembered centre returns to (0,0), which marks it as
            // unset.
            if (actionMasked == MotionEvent.ACTION_DOWN || upOrCancel) {
                if (gesture.mBeginTranslating) {
                    MediaControls controls = (MediaControls) gesture.mActionListener;
                    if (controls.mFullscreen) {
                        controls.mVideoTranslateBeginOffset.set(
                                controls.mVideoView.getTranslationX(),
                                controls.mVideoView.getTranslationY());
                    }
                    gesture.mPrevTranslateCenterPoint.set(0.0f, 0.0f);
                    gesture.mBeginTranslating = false;
                }
                if (gesture.mBeginRotating) {
                    MediaControls controls = (MediaControls) gesture.mActionListener;
                    // Snap the video rotation to the nearest quarter turn.
                    float angle = controls.mVideoView.getRotation() % 360.0f;
                    // Example: -100 falls between -135 and -45 and snaps to -90; 200 snaps to 180;
                    // 300 snaps to -90, the same orientation as 270.
                    float snapped;
                    if (angle < -315.0f) {
                        snapped = 0.0f;
                    } else if (angle < -225.0f) {
                        snapped = 90.0f;
                    } else if (angle < -135.0f) {
                        snapped = 180.0f;
                    } else if (angle < -45.0f) {
                        snapped = -90.0f;
                    } else if (angle < 45.0f) {
                        snapped = 0.0f;
                    } else if (angle < 135.0f) {
                        snapped = 90.0f;
                    } else if (angle < 225.0f) {
                        snapped = 180.0f;
                    } else if (angle < 315.0f) {
                        snapped = -90.0f;
                    } else {
                        snapped = 0.0f;
                    }
                    controls.mVideoView.setRotation(snapped);
                    gesture.mPrevRotateAngle = 0.0f;
                    gesture.mBeginRotating = false;
                }
            }
            // While fingers stay down, a pan and a rotate can start and run together.
            if (!upOrCancel) {
                // The first two-finger sample records the centre; a pan starts only once the
                // centre has moved more than 20 px from it. Example: (500, 300) to (515, 316) is
                // about 21.9 px, so it starts.
                if (!gesture.mBeginTranslating && pointerCount > 1) {
                    float centerX = (event.getX(1) + event.getX(0)) / 2.0f;
                    float centerY = (event.getY(1) + event.getY(0)) / 2.0f;
                    if (gesture.mPrevTranslateCenterPoint.equals(0.0f, 0.0f)) {
                        gesture.mPrevTranslateCenterPoint.set(centerX, centerY);
                    } else {
                        PointF prevCenter = gesture.mPrevTranslateCenterPoint;
                        if (Math.hypot(centerX - prevCenter.x, centerY - prevCenter.y) > 20.0) {
                            MediaControls controls = (MediaControls) gesture.mActionListener;
                            if (controls.mFullscreen) {
                                controls.mVideoTranslateBeginOffset.set(
                                        controls.mVideoView.getTranslationX(),
                                        controls.mVideoView.getTranslationY());
                                // Marking the revert view shown and refreshing the controls makes
                                // the reset option appear.
                                controls.mRevertScreenShown = true;
                                controls.setControlsVisible(true, true, true, true);
                            }
                            gesture.mBeginTranslating = true;
                        }
                    }
                }
                // Rotation starts on the first two-finger event, saving the finger angle and the
                // view's current rotation.
                if (!gesture.mBeginRotating && pointerCount > 1) {
                    float dx = event.getX(1) - event.getX(0);
                    gesture.mPrevRotateAngle = (float) Math.toDegrees(
                            Math.atan2(event.getY(1) - event.getY(0), dx));
                    MediaControls controls = (MediaControls) gesture.mActionListener;
                    if (controls.mFullscreen) {
                        controls.mVideoRotateBeginAngle = controls.mVideoView.getRotation();
                    }
                    gesture.mBeginRotating = true;
                }
                // Pan sets the translation to the centre's offset from the first sample plus the
                // saved base; rotate sets the rotation to the finger-angle change plus the saved
                // start. Example: start rotation 90, fingers turn from 10 to 40 degrees, giving
                // 120. Both apply only in fullscreen.
                if (actionMasked == MotionEvent.ACTION_MOVE && pointerCount > 1) {
                    if (gesture.mBeginTranslating) {
                        float centerX = (event.getX(1) + event.getX(0)) / 2.0f;
                        float centerY = (event.getY(1) + event.getY(0)) / 2.0f;
                        PointF prevCenter = gesture.mPrevTranslateCenterPoint;
                        float offsetX = centerX - prevCenter.x;
                        float offsetY = centerY - prevCenter.y;
                        MediaControls controls = (MediaControls) gesture.mActionListener;
                        if (controls.mFullscreen) {
                            PointF beginOffset = controls.mVideoTranslateBeginOffset;
                            controls.mVideoView.setTranslationX(offsetX + beginOffset.x);
                            controls.mVideoView.setTranslationY(offsetY + beginOffset.y);
                        }
                    }
                    if (gesture.mBeginRotating) {
                        float dx = event.getX(1) - event.getX(0);
                        float currentAngle = (float) Math.toDegrees(
                                Math.atan2(event.getY(1) - event.getY(0), dx));
                        float deltaAngle = currentAngle - gesture.mPrevRotateAngle;
                        MediaControls controls = (MediaControls) gesture.mActionListener;
                        if (controls.mFullscreen) {
                            controls.mVideoView.setRotation(
                                    deltaAngle + controls.mVideoRotateBeginAngle);
                        }
                    }
                }
            }
        }
        // End of a long-press speed-up: restores the previous rate (only if the progress view
        // exists), fades the mini bar out and re-arms auto-hide.
        int action = event.getAction();
        if ((action == MotionEvent.ACTION_UP
                    || action == MotionEvent.ACTION_CANCEL)
                && mLongClickSpeed) {
            if (mGestureProgressView != null) {
                mGestureProgressView.setVisibility(View.GONE);
                ((MediaControlsManager) mPlayerDelegate)
                        .setRate(mPlayerId, mOldSpeed);
            }
            setSingleMiniProgressVisible(false);
            sendDelayHiddenControls();
            mLongClickSpeed = false;
        }
        // Returning true keeps the rest of the touch stream coming to this view.
        super.onTouchEvent(event);
        return true;
    }

    public final void removeDelayHiddenControls() {
        mHandler.removeCallbacks(mDelayHiddenRunnable);
    }

    /**
     * Undoes pinch pan, rotation and scale only when a pan was shown: transforms go back to
     * identity, the view fills the parent again, and updateVideoLayout reapplies the ratio mode.
     */
    public final void revertScreen() {
        if (mRevertScreenShown) {
            mRevertScreenShown = false;
            hideRevertScreenView();
            mVideoView.setRotation(0f);
            mVideoRotateBeginAngle = 0f;
            mVideoView.setTranslationX(0f);
            mVideoView.setTranslationY(0f);
            mVideoTranslateBeginOffset.set(0, 0);
            mVideoScale = 1.0f;
            LayoutParams layoutParams =
                    (LayoutParams) mVideoView.getLayoutParams();
            layoutParams.width = LayoutParams.MATCH_PARENT;
            layoutParams.height = LayoutParams.MATCH_PARENT;
            mVideoView.setLayoutParams(layoutParams);
            updateVideoLayout();
            requestLayout();
        }
    }

    /**
     * Removes before posting so at most one hide is pending, 5 seconds after the latest call.
     */
    public final void sendDelayHiddenControls() {
        removeDelayHiddenControls();
        mHandler.postDelayed(mDelayHiddenRunnable, 5000);
    }

    /**
     * Shows or hides the control groups. animated fades them, isAutoHide arms the 5 second hide,
     * and fromClick bypasses the host check and the no-change check. A visible guide overlay
     * blocks every change. Visibility is set first, then alpha is faded or set, and on hide the
     * groups become INVISIBLE and side panels close.
     */
    public final void setControlsVisible(boolean visible, boolean animated,
            boolean isAutoHide, boolean fromClick) {
        // Auto-hide is armed before the early returns below, so it is scheduled even when this
        // call changes nothing.
        if (visible && isAutoHide) {
            sendDelayHiddenControls();
        }
        // On hosts where shouldShowControls is false, only click-driven calls may show the
        // controls.
        if (visible && !shouldShowControls() && !fromClick) {
            return;
        }
        // A show without auto-hide cancels any pending hide, so paused or ended controls stay up.
        if (visible && !isAutoHide) {
            removeDelayHiddenControls();
        }
        if (mFirstEnterFullScreenLayout != null
                && mFirstEnterFullScreenLayout.getVisibility()
                        == View.VISIBLE) {
            return;
        }
        if (mControlsVisible == visible && !fromClick) {
            return;
        }
        if (mControlsAnimator != null && mControlsAnimator.isRunning()) {
            mControlsAnimator.cancel();
        }
        frame_mask.setVisibility(
                visible ? View.VISIBLE : View.INVISIBLE);
        mTopContainer.setVisibility(
                isFullscreenLocked() ? View.INVISIBLE : View.VISIBLE);
        if (mLockBatteryTimeLayout != null) {
            mLockBatteryTimeLayout.setVisibility(
                    isFullscreenLocked() ? View.VISIBLE : View.INVISIBLE);
        }
        if (mLeftContainer != null) {
            mLeftContainer.setVisibility(View.VISIBLE);
        }
        if (!mFullscreen) {
            mPlayerStateIV.setVisibility(mBuffering || mEnd || mScreenCasted
                            ? View.INVISIBLE
                            : View.VISIBLE);
        }
        // The replay container shows only at the end while not buffering, cast or locked.
        mReplayContainer.setVisibility(mEnd && !mBuffering && !mScreenCasted
                        && !isFullscreenLocked()
                ? View.VISIBLE
                : View.INVISIBLE);
        if (mFullscreen) {
            mPlayerStateIV.setImageResource(
                    (mEnd && !mBuffering && !mScreenCasted && !isFullscreenLocked())
                            ? R.mipmap.x
                            : R.drawable.c_);
        }
        // The right container needs download permission from the manager, no lock and a non-live
        // stream.
        if (mRightContainer != null) {
            mRightContainer.setVisibility(
                    (!isFullscreenLocked()
                            && ((MediaControlsManager) mPlayerDelegate).canDownload(mPlayerId)
                            && !mLive)
                            ? View.VISIBLE
                            : View.INVISIBLE);
        }
        mBottomContainer.setVisibility(
                isFullscreenLocked() ? View.INVISIBLE : View.VISIBLE);
        mSingleMiniPB.setVisibility(
                isFullscreenLocked() ? View.VISIBLE : View.INVISIBLE);
        if (mRevertScreenTV != null) {
            mRevertScreenTV.setVisibility(
                    (!isFullscreenLocked() && mRevertScreenShown)
                            ? View.VISIBLE
                            : View.INVISIBLE);
        }
        // Set before any fade, so calls made during a fade already see the target state.
        mControlsVisible = visible;

        // The fade length scales with the remaining alpha distance: showing from 0 takes 120 ms,
        // hiding from 0.5 takes 320 x 0.5 = 160 ms.
        if (animated) {
            final float alpha = mBottomContainer.getAlpha();
            final float target = visible ? 1.0f : 0.0f;
            final float delta = Math.abs(target - alpha);
            mControlsAnimator = ValueAnimator.ofFloat(alpha, target);
            int duration;
            if (visible) {
                duration = 120;
            } else {
                duration = 320;
            }
            mControlsAnimator.setDuration((int) (duration * delta));
            mControlsAnimator.addUpdateListener(animation -> {
                float value = (float) animation.getAnimatedValue();
                // The mask reaches 0.6 at most, and locked fullscreen keeps the top, bottom and
                // state views at 0.
                frame_mask.setAlpha(value * 0.6f);
                mTopContainer.setAlpha(
                        isFullscreenLocked() ? 0.0f : value);
                if (mLockBatteryTimeLayout != null) {
                    mLockBatteryTimeLayout.setAlpha(value);
                }
                if (mLeftContainer != null) {
                    mLeftContainer.setAlpha(value);
                }
                if (!mFullscreen) {
                    mPlayerStateIV.setAlpha(
                            isFullscreenLocked() ? 0.0f : value);
                }
                if (mRightContainer != null) {
                    mRightContainer.setAlpha(
                            (isFullscreenLocked()
                                    || !((MediaControlsManager) mPlayerDelegate)
                                            .canDownload(mPlayerId)) ? 0.0f
                                                                     : value);
                }
                mBottomContainer.setAlpha(
                        isFullscreenLocked() ? 0.0f : value);
                mSingleMiniPB.setAlpha(value);
            });
            mControlsAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // On end, a hide makes every group INVISIBLE and closes the more-info,
                    // gesture-help and revert views; exact final alphas are then set, and this
                    // also runs when the fade is cancelled.
                    mControlsAnimator = null;
                    if (!visible) {
                        frame_mask.setVisibility(View.INVISIBLE);
                        mTopContainer.setVisibility(View.INVISIBLE);
                        if (mLockBatteryTimeLayout != null) {
                            mLockBatteryTimeLayout.setVisibility(View.INVISIBLE);
                        }
                        if (mLeftContainer != null) {
                            mLeftContainer.setVisibility(View.INVISIBLE);
                        }
                        if (!mFullscreen) {
                            mPlayerStateIV.setVisibility(View.INVISIBLE);
                        }
                        if (mRightContainer != null) {
                            mRightContainer.setVisibility(View.INVISIBLE);
                        }
                        mBottomContainer.setVisibility(View.INVISIBLE);
                        mSingleMiniPB.setVisibility(View.INVISIBLE);
                        if (mSpeedContainer != null) {
                            mSpeedContainer.setVisibility(View.INVISIBLE);
                        }
                        hideMoreInfoIfNeed();
                        hideAboutGestureIfNeed();
                        hideRevertScreenView();
                    }
                    frame_mask.setAlpha(visible ? 0.6f : 0.0f);
                    mTopContainer.setAlpha(visible && !isFullscreenLocked() ? 1.0f : 0.0f);
                    if (mLockBatteryTimeLayout != null) {
                        mLockBatteryTimeLayout.setAlpha(visible ? 1.0f : 0.0f);
                    }
                    if (mLeftContainer != null) {
                        mLeftContainer.setAlpha(visible ? 1.0f : 0.0f);
                    }
                    if (!mFullscreen) {
                        mPlayerStateIV.setAlpha(visible && !isFullscreenLocked() ? 1.0f : 0.0f);
                    }
                    if (mRightContainer != null) {
                        mRightContainer.setAlpha((visible && !isFullscreenLocked()
                                && ((MediaControlsManager) mPlayerDelegate)
                                        .canDownload(mPlayerId)) ? 1.0f : 0.0f);
                    }
                    mBottomContainer.setAlpha(visible && !isFullscreenLocked() ? 1.0f : 0.0f);
                    mSingleMiniPB.setAlpha(visible ? 1.0f : 0.0f);
                    mControlsVisible = visible;
                }
            });
            mControlsAnimator.start();
        } else {
            // Without a fade the end state is applied at once; mControlsVisible already equals
            // visible here, so the hide block runs exactly when hiding.
            frame_mask.setAlpha(visible ? 0.6f : 0.0f);
            mTopContainer.setAlpha(
                    visible && !isFullscreenLocked() ? 1.0f : 0.0f);
            if (mLockBatteryTimeLayout != null) {
                mLockBatteryTimeLayout.setAlpha(visible ? 1.0f : 0.0f);
            }
            if (mLeftContainer != null) {
                mLeftContainer.setAlpha(visible ? 1.0f : 0.0f);
            }
            if (!mFullscreen) {
                mPlayerStateIV.setAlpha(
                        visible && !isFullscreenLocked() ? 1.0f : 0.0f);
            }
            if (mRightContainer != null) {
                mRightContainer.setAlpha((visible && !isFullscreenLocked()
                        && ((MediaControlsManager) mPlayerDelegate)
                                .canDownload(mPlayerId)) ? 1.0f : 0.0f);
            }
            mBottomContainer.setAlpha(
                    visible && !isFullscreenLocked() ? 1.0f : 0.0f);
            mSingleMiniPB.setAlpha(visible ? 1.0f : 0.0f);
            if (!mControlsVisible) {
                frame_mask.setVisibility(View.INVISIBLE);
                mTopContainer.setVisibility(View.INVISIBLE);
                if (mLockBatteryTimeLayout != null) {
                    mLockBatteryTimeLayout.setVisibility(View.INVISIBLE);
                }
                if (mLeftContainer != null) {
                    mLeftContainer.setVisibility(View.INVISIBLE);
                }
                if (!mFullscreen) {
                    mPlayerStateIV.setVisibility(View.INVISIBLE);
                }
                if (mRightContainer != null) {
                    mRightContainer.setVisibility(View.INVISIBLE);
                }
                mBottomContainer.setVisibility(View.INVISIBLE);
                mSingleMiniPB.setVisibility(View.INVISIBLE);
                if (mSpeedContainer != null) {
                    mSpeedContainer.setVisibility(View.INVISIBLE);
                }
                hideMoreInfoIfNeed();
                hideAboutGestureIfNeed();
                hideRevertScreenView();
            }
        }
    }

    /**
     * Player updates are dropped while the user drags; the value is clamped to 0..mDuration and
     * true is returned only on change. Example: duration 120, input 130 gives 120 and input -5
     * gives 0; with duration 0 every input gives 0.
     */
    public final boolean setCurrentTime(int newTime, boolean fromUser) {
        if (!fromUser && mDraggingProgress) {
            return false;
        }
        int time = Math.min(Math.max(newTime, 0), mDuration);
        if (mCurrentTime != time) {
            mCurrentTime = time;
            return true;
        }
        return false;
    }

    /**
     * Switches between portrait and fullscreen. The same mode only refreshes buttons. Otherwise it
     * registers the display listener that destroy removes, drops the ad, inflates the target
     * layout once, shows it and hides the other, rebinds shared views from it, and applies
     * mode-specific window state.
     */
    public void setFullscreen(boolean fullscreen) {
        if (mFullscreen == fullscreen) {
            updateWebButton();
            updateBtnsState();
            return;
        }
        ((DisplayManager) getContext().getSystemService(Context.DISPLAY_SERVICE))
                .registerDisplayListener(mDisplayListener, mHandler);
        hideAdView(false);
        mFullscreen = fullscreen;
        ViewGroup controls_portrait =
                findViewById(R.id.ch);

        ViewGroup controls_land = findViewById(R.id.cm);
        // Leaving fullscreen hides the guide overlay and restores the containers it hid.
        if (!mFullscreen && mFirstEnterFullScreenLayout != null) {
            mFirstEnterFullScreenLayout.setVisibility(View.GONE);
            mBottomContainer.setVisibility(View.VISIBLE);
            mLeftContainer.setVisibility(View.VISIBLE);
        }
        if (mFullscreen) {
            // The landscape layout is inflated once into this view; later switches only toggle
            // visibility.
            if (controls_land == null) {
                LayoutInflater.from(getContext()).inflate(R.layout.ah, this);
                controls_land = findViewById(R.id.cm);
                controls_land.findViewById(R.id.cj).setOnClickListener(this);
                mTitleTV = controls_land.findViewById(R.id.dz);
                mTitlePortraitTV = controls_land.findViewById(R.id.e0);
                LinearLayout batteryLayout = controls_land.findViewById(R.id.du);
                mTimeText = findViewById(R.id.dv);
                mBatteryView = findViewById(R.id.dt);
                mLockBatteryTimeLayout = controls_land.findViewById(R.id.co);
                mLockBatteryView = controls_land.findViewById(R.id.f0);
                mLockTimeText = controls_land.findViewById(R.id.f1);
                mRotateBtn = controls_land.findViewById(R.id.ds);
                mRotateBtn.setOnClickListener(this);
                mExitBtn = controls_land.findViewById(R.id.cj);
                mExitBtn.setOnClickListener(this);
                mMoreBtn = controls_land.findViewById(R.id.cz);
                mMoreBtn.setOnClickListener(this);
                controls_land.findViewById(R.id.cn).setOnClickListener(this);
                mFullscreenLockIV = controls_land.findViewById(R.id.cx);
                mFullscreenLockIV.setOnClickListener(this);
                mFullscreenLockTV = controls_land.findViewById(R.id.cy);
                mLeftContainer = controls_land.findViewById(R.id.cp);
                mTimeContainerLandscape = controls_land.findViewById(R.id.dw);
                mDurationTV = controls_land.findViewById(R.id.cf);
                mCurrentTimeTV = controls_land.findViewById(R.id.ca);
                mRevertScreenTV = controls_land.findViewById(R.id.d9);
                mRevertScreenTV.setOnClickListener(this);
            }
            controls_land.setVisibility(View.VISIBLE);
            if (controls_portrait != null) {
                controls_portrait.setVisibility(View.INVISIBLE);
            }
            // getActivity must be non-null here.
            final SharedPreferences preferences = getActivity()
                                                          .getApplication()
                                                          .getSharedPreferences(
                                                                  "video_player_shared_preference",
                                                                  Activity.MODE_PRIVATE);
            mFirstEnterFullScreenLayout = findViewById(R.id.bs);
            ((TextView) findViewById(R.id.ap)).setText("知道了");
            findViewById(R.id.ap).setOnClickListener(
                    new MediaControlsGuideClickListener(this, preferences));
            // Read each time fullscreen is entered, default true.
            shouldShowGuid = preferences
                                     .getBoolean("firstEnterFullScreen", true);

            // Reapplies the brightness slider's value to the window, scaled by 0.01, e.g. progress
            // 40 becomes 0.4.
            if (mGestureLightView != null) {
                ((MediaControlsManager) mPlayerDelegate)
                        .setScreenBrightness(mPlayerId,
                                mGestureLightView.mProgressBar.getProgress()
                                        * 0.01f);
            }
        } else {
            // The portrait layout is inflated once; the constructor's call always does this.
            if (controls_portrait == null) {
                LayoutInflater.from(getContext()).inflate(
                        R.layout.ag, this);
                controls_portrait = findViewById(R.id.ch);
                controls_portrait.findViewById(R.id.ci).setOnClickListener(this);
                flashLoadingView = findViewById(R.id.bi);
            }
            controls_portrait.setVisibility(View.VISIBLE);
            if (controls_land != null) {
                controls_land.setVisibility(View.INVISIBLE);
            }
            // Hands brightness back to the system; any failure, such as a context without an
            // activity, is ignored.
            Activity activity = getActivity();
            try {
                Window window = activity.getWindow();
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
                window.setAttributes(lp);
            } catch (Throwable ignored) {
            }
        }
        // Shared ids are looked up inside the active layout, so both layouts must define them, and
        // after each switch these fields point at the visible one.
        ViewGroup controls = mFullscreen ? controls_land : controls_portrait;
        mControls = (FrameLayout) controls;
        mShareBtn = controls.findViewById(R.id.dg);
        mShareBtn.setOnClickListener(this);
        mDownloadBtn = controls.findViewById(R.id.cd);
        mDownloadBtn.setOnClickListener(this);
        mFloatWindowBtn = controls.findViewById(R.id.ck);
        mFloatWindowBtn.setOnClickListener(this);
        mSpeedView = controls.findViewById(R.id.di);
        mSpeedView.setOnClickListener(this);
        mSpeedContainer = controls.findViewById(R.id.dq);
        mSpeedContainer.setOnClickListener(this);
        mSpeed080TV = controls.findViewById(R.id.dj);
        mSpeed080TV.setOnClickListener(this);
        mSpeed100TV = controls.findViewById(R.id.dk);
        mSpeed100TV.setOnClickListener(this);
        mSpeed120TV = controls.findViewById(R.id.dl);
        mSpeed120TV.setOnClickListener(this);
        mSpeed150TV = controls.findViewById(R.id.dm);
        mSpeed150TV.setOnClickListener(this);
        mSpeed200TV = controls.findViewById(R.id.dn);
        mSpeed200TV.setOnClickListener(this);
        mSpeed300TV = controls.findViewById(R.id._300_);
        mSpeed300TV.setOnClickListener(this);
        mSpeed400TV = controls.findViewById(R.id.dp);
        mSpeed400TV.setOnClickListener(this);
        // Resets every speed button to the plain colour, then highlights the current rate's
        // button, as onClick's tail does.
        mSpeed080TV.setTextColor(getResources().getColor(R.color.bf));
        mSpeed100TV.setTextColor(getResources().getColor(R.color.bf));
        mSpeed120TV.setTextColor(getResources().getColor(R.color.bf));
        mSpeed150TV.setTextColor(getResources().getColor(R.color.bf));
        mSpeed200TV.setTextColor(getResources().getColor(R.color.bf));
        mSpeed300TV.setTextColor(getResources().getColor(R.color.bf));
        mSpeed400TV.setTextColor(getResources().getColor(R.color.bf));
        int speedTVId = getIdBySpeed(mSpeed);
        TextView speedTV = mControls.findViewById(speedTVId);
        speedTV.setTextColor(getResources().getColor(R.color.bg));
        if (mSpeed == 0.8) {
            speedTV.setBackgroundResource(R.drawable.cr);
        } else if (mSpeed == 4.0) {
            speedTV.setBackgroundResource(R.drawable.cs);
        } else {
            speedTV.setBackgroundResource(R.drawable.ct);
        }
        // The speed view is a TextView in fullscreen and an ImageView in portrait, so the cast
        // depends on the layout just bound.
        if (mFullscreen) {
            if (mSpeed == 1.0) {
                ((TextView) mSpeedView).setText(R.string.en);
            } else {
                ((TextView) mSpeedView)
                        .setText(mSpeed + getResources().getString(R.string.eo));
            }
        } else {
            ((ImageView) mSpeedView).setImageResource(getImageBySpeed(mSpeed));
        }
        requestLayout();
        mPlayerStateIV = controls.findViewById(R.id.d2);
        mPlayerStateIV.setOnClickListener(this);
        mPlayerStateIV.setEnabled(true);
        mTimeContainerPortrait = controls.findViewById(R.id.dx);
        mCurrentTimePortraitTV = controls.findViewById(R.id.cb);
        mDurationPortraitTV = controls.findViewById(R.id.cg);
        mLiveBtn = controls.findViewById(R.id.cr);
        mLiveTV = controls.findViewById(R.id.cs);
        mProgressSB = controls.findViewById(R.id.d3);
        mProgressSB.setOnSeekBarChangeListener(this);
        mBottomContainer = controls.findViewById(R.id.c_);
        mTopContainer = controls.findViewById(R.id.e2);
        mAdContainer = controls.findViewById(R.id.c9);
        mRightContainer = controls.findViewById(R.id.d_);

        mAdCloseIV = controls.findViewById(R.id.c8);
        mAdCloseIV.setOnClickListener(this);
        mScreenCastBtn = controls.findViewById(R.id.da);
        mScreenCastBtn.setOnClickListener(this);
        mScreenCastBg = controls.findViewById(R.id.db);
        controls.findViewById(R.id.df).setOnClickListener(this);
        controls.findViewById(R.id.de).setOnClickListener(this);
        mScreenCastTitleTV = controls.findViewById(R.id.dd);
        // Gestures are re-enabled on every switch; setFullscreenLocked below turns them off again
        // if locked.
        mMediaGesture.mGestureEnabled = true;
        mMediaGesture.mFullscreen = mFullscreen;
        mLoadingView = controls.findViewById(R.id.ct);
        mLoadingBg = controls.findViewById(R.id.cu);
        mLoadingPercentTV = controls.findViewById(R.id.cv);
        TextView stuckHintTV = controls.findViewById(R.id.cw);
        mSingleMiniPB = controls.findViewById(R.id.dh);
        mListenBtn = controls.findViewById(R.id.cq);

        mListenBtn.setOnClickListener(this);
        mReplayContainer = controls.findViewById(R.id.d6);

        mReplayContainer.setOnClickListener(this);
        subtitleView = controls.findViewById(R.id.bk);
        frame_mask = controls.findViewById(R.id.bw);
        // Style first; sizes follow, with portrait forcing 14 dp and fullscreen using the user
        // default.
        if (subtitleView != null) {
            // White text, transparent background and window, black outline.
            CaptionStyleCompat captionStyle = new CaptionStyleCompat(
                    Color.WHITE, Color.TRANSPARENT, Color.TRANSPARENT,
                    CaptionStyleCompat.EDGE_TYPE_OUTLINE, Color.BLACK, null);
            if (subtitleView.style != captionStyle) {
                subtitleView.style = captionStyle;
                subtitleView.invalidate();
            }
        }
        videoQuality = controls.findViewById(R.id.d4);
        videoQuality.setOnClickListener(this);
        subtitleViewTV = controls.findViewById(R.id.dr);
        subtitleViewTV.setOnClickListener(this);
        if (subtitleView != null) {
            subtitleView.setUserDefaultTextSize();
        }
        // Refreshes times, progress and the state icon in the newly bound views.
        updateState();
        if (mFullscreen) {
            updateSysState();
            hideMoreInfoIfNeed();
            mFullscreenLockIV.setSelected(isFullscreenLocked());
            setFullscreenLocked(isFullscreenLocked(), false);
            // Lets the window extend into the short-edge cutout and keeps the old mode for
            // restoring on exit.
            mOldLayoutInDisplayCutoutMode =
                    switchDisplayCutoutMode(
                            WindowManager.LayoutParams
                                    .LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES);
            updateFullScreenBtnState();
            mRotated = false;
            setControlsVisible(true, false, true, false);
            // Run 100 ms later so it overrides the container visibility that setControlsVisible
            // has just set.
            if (shouldShowGuid) {
                postDelayed(() -> {
                    mLeftContainer.setVisibility(View.INVISIBLE);
                    mBottomContainer.setVisibility(View.INVISIBLE);
                    mFirstEnterFullScreenLayout.setVisibility(View.VISIBLE);
                }, 100);
            } else {
                postDelayed(() -> {
                    mLeftContainer.setVisibility(View.VISIBLE);
                    mBottomContainer.setVisibility(View.VISIBLE);
                    mFirstEnterFullScreenLayout.setVisibility(View.GONE);
                }, 100);
            }
        } else {
            if (subtitleView != null) {
                subtitleView.setFixedTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            }
            if (mOldLayoutInDisplayCutoutMode != -1) {
                switchDisplayCutoutMode(mOldLayoutInDisplayCutoutMode);
                mOldLayoutInDisplayCutoutMode = -1;
            }
            updateUnFullscreenBtnState();
            setControlsVisible(true, false, true, false);
            // Reapplies the float-window state to the portrait views.
            onFloatWindowPlaying(mFloatWindowPlaying);
        }
        mControls = (FrameLayout) controls;
        updateWebButton();
        updateBtnsState();
    }

    /**
     * Stores the lock and, in fullscreen, hides or restores the controls and gesture input. The
     * early return fires only for an unchanged value with showHint, so setFullscreen can pass
     * false to reapply the same state to a new layout.
     */
    public void setFullscreenLocked(boolean locked, boolean showHint) {
        if (mFullscreenLocked == locked && showHint) {
            return;
        }
        mFullscreenLocked = locked;
        if (!mFullscreen) {
            return;
        }
        if (mFullscreenLocked) {
            mTopContainer.setVisibility(View.INVISIBLE);
            mBottomContainer.setVisibility(View.INVISIBLE);
            mPlayerStateIV.setVisibility(View.INVISIBLE);
            mMediaGesture.mGestureEnabled = false;
            mLockBatteryTimeLayout.setVisibility(View.VISIBLE);
            mSingleMiniPB.setVisibility(View.VISIBLE);
            mReplayContainer.setVisibility(View.INVISIBLE);
            if (showHint) {
                showTips(R.string.ez);
            }
        } else {
            mTopContainer.setVisibility(View.VISIBLE);
            mBottomContainer.setVisibility(View.VISIBLE);
            mPlayerStateIV.setVisibility(View.VISIBLE);
            mMediaGesture.mGestureEnabled = true;
            mLockBatteryTimeLayout.setVisibility(View.INVISIBLE);
            mSingleMiniPB.setVisibility(View.INVISIBLE);
            mReplayContainer.setVisibility(
                    mEnd && !mBuffering && !mScreenCasted ? View.VISIBLE
                                                          : View.INVISIBLE);
            if (showHint) {
                setControlsVisible(true, true, true, true);
                showTips(R.string.f0);
            }
        }
    }

    /**
     * Only a change does anything. It refreshes buttons and, on a page whose host ends with the
     * suffix checked below, runs the page script with false for live and true otherwise.
     */
    public void setLive(boolean live) {
        if (mLive == live) {
            return;
        }
        mLive = live;
        updateBtnsState();
        if (getPlayerWebContents() != null) {
            WebContents webContents = getPlayerWebContents();
            boolean isYoutube = false;
            if (webContents != null) {
                String url = webContents.getUrl();
                if (!StringUtils.isEmpty(url)
                        && Uri.parse(url).getHost() != null
                        && Uri.parse(url)
                                           .getHost()
                                           .endsWith(".youtube.com")) {
                    isYoutube = true;
                }
            }
            if (isYoutube) {
                String js = YOUTUBE_BUTTON_JS.replace(
                        "%s", live ? "false" : "true");
                getPlayerWebContents().evaluateJavaScript(js, null);
            }
        }
    }

    /**
     * Updates the cast title only when the status changes.
     */
    public void setScreenCastStatus(int screenCastReason) {
        if (mScreenCastStatus != screenCastReason) {
            mScreenCastStatus = screenCastReason;
            int titleResId = R.string.e2;
            if (screenCastReason == 11) {
                titleResId = R.string.dz;
            } else if (screenCastReason == 12) {
                titleResId = R.string.e1;
            }
            mScreenCastTitleTV.setText(titleResId);
        }
    }

    /**
     * On uncast, the controls are first forced hidden without a fade so the following show is not
     * skipped by the no-change check and fades in.
     */
    public void setScreenCasted(boolean casted) {
        mScreenCasted = casted;
        if (casted) {
            hideAdView(false);
            mControls.findViewById(R.id.db).setVisibility(
                    View.VISIBLE);
            setControlsVisible(false, false, false, false);
        } else {
            mControls.findViewById(R.id.db).setVisibility(
                    View.INVISIBLE);
            setControlsVisible(false, false, false, false);
            setControlsVisible(true, true, true, false);
        }
        updateBtnsState();
    }

    /**
     * Last requested state, compared so repeated calls do nothing.
     */
    public boolean mSingleMiniPBVisible;
    public ValueAnimator mSingleMiniPBAnimator;

    /**
     * Acts only on a change: a running fade is cancelled, the bar is made visible and animated
     * from its current alpha, 120 ms in or 320 ms out, and made INVISIBLE at the end of a
     * fade-out.
     */
    public final void setSingleMiniProgressVisible(boolean visible) {
        if (mSingleMiniPBVisible != visible) {
            mSingleMiniPBVisible = visible;
            if (mSingleMiniPBAnimator != null
                    && mSingleMiniPBAnimator.isRunning()) {
                mSingleMiniPBAnimator.cancel();
            }
            mSingleMiniPB.setVisibility(View.VISIBLE);
            float alpha = mSingleMiniPB.getAlpha();
            int duration = visible ? 120 : 320;
            mSingleMiniPBAnimator =
                    ValueAnimator.ofFloat(alpha, visible ? 1.0f : 0.0f);
            mSingleMiniPBAnimator.setDuration(duration);
            mSingleMiniPBAnimator.addUpdateListener(
                    valueAnimator -> mSingleMiniPB.setAlpha(
                            (Float) valueAnimator.getAnimatedValue()));
            mSingleMiniPBAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    mSingleMiniPBAnimator = null;
                    mSingleMiniPB.setAlpha(visible ? 1.0f : 0.0f);
                    if (!visible) {
                        mSingleMiniPB.setVisibility(View.INVISIBLE);
                    }
                }
            });
            mSingleMiniPBAnimator.start();
        }
    }

    /**
     * Sets both titles; either may be absent before the fullscreen layout exists.
     */
    public void setTitle(String title) {
        if (mTitleTV != null) {
            mTitleTV.setText(title);
        }

        if (mTitlePortraitTV != null) {
            mTitlePortraitTV.setText(title);
        }
    }

    /**
     * Works out whether tiling is allowed: never after the close click, never on the hosts listed
     * below, otherwise the page setting, or true with no controls delegate. Turning tiling off is
     * always accepted; a change shows or hides the view with id cc and its click handler.
     */
    public void setTopTiled(boolean topTiled) {
        boolean topTiledEnabled = false;
        if (!mCloseTopTiled) {
            MediaControlsDelegate delegate =
                    ((MediaControlsManager) mPlayerDelegate).mControlsDelegate;
            if (delegate != null) {
                AwContents$9 contentsDelegate = (AwContents$9) delegate;
                String host = Uri.parse(contentsDelegate.this$0.getUrl()).getHost();
                // Top tiling is never offered on these sites.
                topTiledEnabled = host != null
                        && (host.toLowerCase(Locale.getDefault()).endsWith("twitter.com")
                                || host.toLowerCase(Locale.getDefault()).endsWith("facebook.com")
                                || host.toLowerCase(Locale.getDefault()).endsWith("youtube.com")
                                || host.toLowerCase(Locale.getDefault()).endsWith("weibo.cn"))
                        ? false
                        : contentsDelegate.this$0.mSettings.mVideoTopTiledEnabled;
            } else {
                topTiledEnabled = true;
            }
        }
        if (!topTiledEnabled && topTiled) {
            return;
        }
        if (mTopTiled != topTiled) {
            mTopTiled = topTiled;
            ImageView topFloatBtn = findViewById(R.id.cc);
            if (mTopTiled) {
                topFloatBtn.setVisibility(View.VISIBLE);
                topFloatBtn.setOnClickListener(this);
            } else {
                topFloatBtn.setVisibility(View.INVISIBLE);
                topFloatBtn.setOnClickListener(null);
            }
        }
    }

    /**
     * Inline players on a host ending in the suffix checked below get no automatic controls;
     * fullscreen and pages without web contents always do.
     */
    public final boolean shouldShowControls() {
        if (!mFullscreen && getPlayerWebContents() != null) {
            String host = "";
            String url = getPlayerWebContents().getUrl();
            if (!StringUtils.isEmpty(url)) {
                host = Uri.parse(url).getHost();
                if (host != null && host.endsWith("twitter.com")) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Shows a text tip in the gesture progress view for 3 seconds; a new tip cancels the old timer
     * so it gets the full time. The speed icons are cleared so only text shows.
     */
    public final void showTips(int id) {
        String tipsStr = getResources().getString(id);
        removeCallbacks(mHideTipsAction);
        gestureProgressChange();
        mGestureProgressView.mLogoSpeed1.setImageDrawable(null);
        mGestureProgressView.mLogoSpeed2.setImageDrawable(null);
        mGestureProgressView.mTimeTxt.setText(tipsStr);
        postDelayed(mHideTipsAction, 3000);
    }

    /**
     * Cutout modes exist only from API 28; below that nothing changes and -1 is returned, which
     * makes setFullscreen(false) skip the restore.
     */
    public final int switchDisplayCutoutMode(int mode) {
        int oldMode = -1;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            android.view.WindowManager.LayoutParams attributes =
                    getActivity().getWindow().getAttributes();
            oldMode = attributes.layoutInDisplayCutoutMode;
            attributes.layoutInDisplayCutoutMode = mode;
            getActivity().getWindow().setAttributes(attributes);
        }
        return oldMode;
    }

    /**
     * The state icon's selected flag decides the action: flipping to selected plays, to unselected
     * pauses. Playing at or past the end seeks to 0 first.
     */
    public final void switchPlayState() {
        mReplayContainer.setVisibility(View.INVISIBLE);
        mPlayerStateIV.setSelected(!mPlayerStateIV.isSelected());
        if (mPlayerStateIV.isSelected()) {
            // Example: duration 120 and time 120 restarts from 0; time 0 or duration 0 does not.
            boolean reset = mDuration > 0 && mCurrentTime > 0
                    && mCurrentTime >= mDuration;
            if (reset) {
                if (mFullscreen) {
                    mPlayerStateIV.setImageResource(R.drawable.c_);
                }
                ((MediaControlsManager) mPlayerDelegate)
                        .seek(mPlayerId, 0.0);
            }
            if (mScreenCasted) {
                WebViewStaticsExtension.ScreenCastDelegate castDelegate = ScreenCastClient.mDelegate;
                if (castDelegate != null) {
                    castDelegate.resume();
                }
            } else {
                ((MediaControlsManager) mPlayerDelegate)
                        .play(mPlayerId);
                MediaControlsManager manager = (MediaControlsManager) mPlayerDelegate;
                HashMap map = new HashMap();
                map.put("state", manager.getMediaControlsState(mPlayerId));
                AwDottingUtils.doDottingForId("qwsdk_video_play_clk", map);
            }
            hideAdView(false);
        } else {
            if (mScreenCasted) {
                WebViewStaticsExtension.ScreenCastDelegate castDelegate = ScreenCastClient.mDelegate;
                if (castDelegate != null) {
                    castDelegate.pause();
                }
            } else {
                ((MediaControlsManager) mPlayerDelegate)
                        .pause(mPlayerId);
                MediaControlsManager manager = (MediaControlsManager) mPlayerDelegate;
                HashMap map = new HashMap();
                map.put("state", manager.getMediaControlsState(mPlayerId));
                AwDottingUtils.doDottingForId("qwsdk_video_click_pause", map);
            }
            // When a frame exists, asks the extension client for a pause ad through callback 598,
            // offering the container size minus half the close icon on each axis.
            if (mHasVideoFrame) {
                hideAdView(false);
                final int close_margin_x = mAdCloseIV.getWidth() / 2;
                final int close_margin_y = mAdCloseIV.getHeight() / 2;
                final int maxWidth = mAdContainer.getWidth() - close_margin_x;
                final int maxHeight = mAdContainer.getHeight() - close_margin_y;
                Point size = new Point(maxWidth, maxHeight);
                View adView = null;
                MediaControlsManager manager = (MediaControlsManager) mPlayerDelegate;
                if (manager.mAwContentsClient.get() != null) {
                    WebViewContentsClientAdapter client = (WebViewContentsClientAdapter) manager.mAwContentsClient.get();
                    if (client.mExtensionClient != null) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("player_id", mPlayerId);
                        bundle.putBoolean("fullscreen", mFullscreen);
                        bundle.putInt("width", size.x);
                        bundle.putInt("height", size.y);
                        // The client may return a View and write its preferred size back into the
                        // same bundle.
                        Object result = client.mExtensionClient.onCallbackObject(client.mWebView, 598, bundle, null);
                        if (result instanceof View) {
                            size.x = bundle.getInt("width");
                            size.y = bundle.getInt("height");
                            adView = (View) result;
                        }
                    }
                }
                mAdView = adView;
                if (mAdView != null) {
                    if (mAdView.getParent() != null) {
                        ((ViewGroup) mAdView.getParent()).removeView(mAdView);
                    }
                    ((MediaControlsManager) mPlayerDelegate)
                            .onAdViewShow(mPlayerId, true);
                    LayoutParams layoutParams = new LayoutParams(
                            LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                    layoutParams.topMargin = close_margin_y;
                    layoutParams.rightMargin = close_margin_x;
                    mAdContainer.addView(mAdView, 0, layoutParams);
                    mAdContainer.setVisibility(View.VISIBLE);
                    // A smaller ad is centred with equal extra margins, and the close icon is
                    // shifted to its corner. Example: container 800x450 and icon 40x40 give a
                    // 780x430 maximum; an ad 600 wide gets 90 px more on each side and the icon
                    // moves 90 px left.
                    if (size.x > 0 && size.x < maxWidth) {
                        int offset = (maxWidth - size.x) / 2;
                        layoutParams.leftMargin += offset;
                        layoutParams.rightMargin += offset;
                        mAdCloseIV.setTranslationX(-offset);
                    }
                    if (size.y > 0 && size.y < maxHeight) {
                        int offset = (maxHeight - size.y) / 2;
                        layoutParams.topMargin += offset;
                        layoutParams.bottomMargin += offset;
                        mAdCloseIV.setTranslationY(offset);
                    }
                }
            }
        }
    }

    public void updateBtnsState() {
        if (mFullscreen) {
            updateFullScreenBtnState();
        } else {
            updateUnFullscreenBtnState();
        }
    }

    /**
     * Caps the percent at 100 and shows it only strictly between 0 and 100; the float window gets
     * the same value.
     */
    @SuppressLint("SetTextI18n")
    public void updateBufferData(int progress, int downloadSpeed) {
        progress = Math.min(progress, 100);
        mLoadingPercentTV.setText(progress + "%");
        mLoadingPercentTV.setVisibility(
                (progress <= 0 || progress >= 100) ? View.INVISIBLE
                                                   : View.VISIBLE);
        FloatVideoWindow floatWindow = ((MediaControlsManager) mPlayerDelegate).mFloatWindow;
        if (floatWindow != null) {
            floatWindow.updateBufferingData(progress);
        }
    }

    /**
     * Shows or hides the loading spinner and the matching state icons; after the end the spinner
     * is not shown. Buffering starts an 8 second timer for the buffer tip unless one already
     * shows, and the end of buffering hides the tip with type 101.
     */
    public final void updateBufferingView(boolean buffering) {
        if (buffering) {
            if (!mEnd) {
                mLoadingView.setVisibility(View.VISIBLE);
                mLoadingBg.startAnimation(mLoadingBg.animation);
                if (mControlsVisible) {
                    if (!mFullscreen) {
                        mPlayerStateIV.setVisibility(View.INVISIBLE);
                    }
                    mReplayContainer.setVisibility(View.INVISIBLE);
                }
            }
        } else {
            mLoadingBg.clearAnimation();
            mLoadingView.setVisibility(View.GONE);
            updateBufferData(0, 0);
            if (mControlsVisible && !mScreenCasted) {
                if (!mFullscreen) {
                    mPlayerStateIV.setVisibility(
                            mEnd ? View.INVISIBLE : View.VISIBLE);
                }
                mReplayContainer.setVisibility(
                        mEnd ? View.VISIBLE : View.INVISIBLE);
            }
        }
        // The timer is removed before each post, so only one is pending.
        if (!mShouldShowBufferTips && buffering) {
            removeCallbacks(mShowBufferTipsRunnable);
            postDelayed(mShowBufferTipsRunnable, 8000);
        } else if (!buffering) {
            hideBufferTipsIfNeed(101);
        }
        mBuffering = buffering;
    }

    /**
     * The argument is the orientation, not the mode: fullscreen passes landscape and portrait
     * passes false. In fullscreen, landscape non-live streams use the landscape time row and the
     * rest the portrait one. Live streams pin both bars at 1 of 1, so they look full, and disable
     * seeking.
     */
    public final void updateControlsBottomContainer(boolean fullscreen) {
        ViewGroup.MarginLayoutParams layoutParams =
                (ViewGroup.MarginLayoutParams) mTimeContainerPortrait.getLayoutParams();
        if (mFullscreen) {
            mTimeContainerLandscape.setVisibility((!fullscreen || mLive)
                            ? View.GONE
                            : View.VISIBLE);
            mTimeContainerPortrait.setVisibility((!fullscreen || mLive)
                            ? View.VISIBLE
                            : View.GONE);
            layoutParams.leftMargin = dip2px(getContext(), 20);
        } else {
            layoutParams.leftMargin = dip2px(getContext(), 14);
        }
        mTimeContainerPortrait.setLayoutParams(layoutParams);
        mCurrentTimePortraitTV.setVisibility(mLive ? View.GONE : View.VISIBLE);
        mDurationPortraitTV.setVisibility(mLive ? View.GONE : View.VISIBLE);
        mLiveBtn.setVisibility(mLive ? View.VISIBLE : View.GONE);
        mLiveTV.setVisibility(mLive ? View.VISIBLE : View.GONE);
        mProgressSB.setMax(mLive ? 1 : mDuration);
        mProgressSB.setProgress(mLive ? 1 : mCurrentTime);
        mProgressSB.setClickable(!mLive);
        mProgressSB.setEnabled(!mLive);
        mSingleMiniPB.setMax(mLive ? 1 : mDuration);
        mSingleMiniPB.setProgress(mLive ? 1 : mCurrentTime);
    }

    /**
     * Lays out fullscreen buttons for the current rotation: wider buttons and smaller margins in
     * landscape, visibility from the manager's abilities and the cast and live state, and tip
     * positions. It also records mInitRotation for DisplayListenerImpl.
     */
    public final void updateFullScreenBtnState() {
        if (!mFullscreen) {
            return;
        }
        mInitRotation = mRotation;
        boolean land = getScreenRotation() == Surface.ROTATION_90
                || getScreenRotation() == Surface.ROTATION_270;
        if (mSpeedContainerVisible) {
            if (!land) {
                LayoutParams layoutParams =
                        (LayoutParams) mSpeedContainer.getLayoutParams();
                layoutParams.rightMargin = dip2px(getContext(), 4);
                mSpeedContainer.setLayoutParams(layoutParams);
            } else {
                LayoutParams layoutParams =
                        (LayoutParams) mSpeedContainer.getLayoutParams();
                layoutParams.rightMargin = dip2px(getContext(), 68);
                mSpeedContainer.setLayoutParams(layoutParams);
            }
        }
        ViewGroup.LayoutParams layoutParams = mDownloadBtn.getLayoutParams();
        layoutParams.width =
                land ? dip2px(getContext(), 88) : dip2px(getContext(), 72);
        mDownloadBtn.setLayoutParams(layoutParams);
        layoutParams = mSpeedView.getLayoutParams();
        layoutParams.width =
                land ? dip2px(getContext(), 60) : dip2px(getContext(), 44);
        mSpeedView.setLayoutParams(layoutParams);
        layoutParams = videoQuality.getLayoutParams();
        layoutParams.width =
                land ? dip2px(getContext(), 66) : dip2px(getContext(), 44);
        videoQuality.setLayoutParams(layoutParams);
        layoutParams = subtitleViewTV.getLayoutParams();
        layoutParams.width =
                land ? dip2px(getContext(), 60) : dip2px(getContext(), 44);
        subtitleViewTV.setLayoutParams(layoutParams);
        layoutParams = mRotateBtn.getLayoutParams();
        layoutParams.width =
                land ? dip2px(getContext(), 60) : dip2px(getContext(), 44);
        mRotateBtn.setLayoutParams(layoutParams);
        layoutParams = mExitBtn.getLayoutParams();
        layoutParams.width =
                land ? dip2px(getContext(), 60) : dip2px(getContext(), 44);
        mExitBtn.setLayoutParams(layoutParams);
        ViewGroup.MarginLayoutParams leftLayoutParams =
                (ViewGroup.MarginLayoutParams) mLeftContainer.getLayoutParams();
        leftLayoutParams.leftMargin =
                SystemUtils.dip2px(getContext(), land ? 6 : 14);
        mLeftContainer.setLayoutParams(leftLayoutParams);
        leftLayoutParams =
                (ViewGroup.MarginLayoutParams) mRevertScreenTV.getLayoutParams();
        leftLayoutParams.bottomMargin =
                SystemUtils.dip2px(getContext(), land ? 90 : 106);
        mRevertScreenTV.setLayoutParams(leftLayoutParams);
        if (!land) {
            if (subtitleView != null) {
                subtitleView.setFixedTextSize(
                        TypedValue.COMPLEX_UNIT_DIP, 14);
            }
        } else {
            // In landscape the guide overlay is shown again while still pending.
            if (shouldShowGuid) {
                mLeftContainer.setVisibility(View.INVISIBLE);
                mBottomContainer.setVisibility(View.INVISIBLE);
                mFirstEnterFullScreenLayout.setVisibility(View.VISIBLE);
            }
            if (subtitleView != null) {
                subtitleView.setUserDefaultTextSize();
            }
        }
        updateControlsBottomContainer(land);
        // Sharing is never offered in fullscreen.
        mShareBtn.setVisibility(View.GONE);
        mFloatWindowBtn.setVisibility(
                ((MediaControlsManager) mPlayerDelegate)
                                        .floatWindowEnabled() && !mScreenCasted
                        ? View.VISIBLE
                        : View.GONE);
        mListenBtn.setVisibility(
                ((MediaControlsManager) mPlayerDelegate)
                                        .floatWindowEnabled() && !mScreenCasted
                        ? View.VISIBLE
                        : View.GONE);
        mDownloadBtn.setVisibility(
                ((MediaControlsManager) mPlayerDelegate).canDownload(mPlayerId)
                                && !mScreenCasted && !mLive
                        ? View.VISIBLE
                        : View.GONE);
        mSpeedView.setVisibility(
                ((MediaControlsManager) mPlayerDelegate).canSetRate()
                                && !mScreenCasted && !mLive
                        ? View.VISIBLE
                        : View.GONE);
        // The cast button needs casting enabled, no active cast and a non-live stream.
        mScreenCastBtn.setVisibility(canScreenCast() && !mLive ? View.VISIBLE : View.GONE);
        mScreenCastBg.setVisibility(mScreenCasted ? View.VISIBLE : View.GONE);
        mTitleTV.setVisibility(land ? View.VISIBLE : View.INVISIBLE);
        mTitlePortraitTV.setVisibility(land ? View.INVISIBLE : View.VISIBLE);
        mReplayContainer.setVisibility(mEnd && !mBuffering && !mScreenCasted
                        && !isFullscreenLocked() ? View.VISIBLE
                                                 : View.INVISIBLE);
        if (mBufferTipsContainer != null) {
            leftLayoutParams =
                    (ViewGroup.MarginLayoutParams) mBufferTipsContainer.getLayoutParams();
            leftLayoutParams.bottomMargin = dip2px(getContext(), land ? 72 : 128);
            mBufferTipsContainer.setLayoutParams(leftLayoutParams);
            mBufferTipsContainer.setVisibility(mShouldShowBufferTips
                            ? View.VISIBLE
                            : View.GONE);
        }
        if (mLastTimeTipsContainer != null) {
            ViewGroup.MarginLayoutParams lastTimeTipsParams =
                    (ViewGroup.MarginLayoutParams) mLastTimeTipsContainer.getLayoutParams();
            lastTimeTipsParams.bottomMargin = dip2px(getContext(), land ? 72 : 128);
            mLastTimeTipsContainer.setLayoutParams(lastTimeTipsParams);
        }
        if (mMoreInfoContainer != null) {
            mMoreInfoContainer.onRotationChanged(land);
        }

        if (mAboutGestureContainer != null) {
            mAboutGestureContainer.onRotationChanged(land);
        }
        updateBufferingView(mBuffering);
        // Cutout padding is applied in a later pass of the message queue.
        post(new MediaControlsCutoutPaddingRunnable(this, land));

        // After 200 ms both time labels get a fixed width of 00:00:00 plus 1 dp, measured with the
        // current-time paint, so their boxes keep one size as the text changes.
        mHandler.postDelayed(() -> {
            if (mCurrentTimeTV != null) {
                mCurrentTimeTV.setWidth(
                        (int) mCurrentTimeTV.getPaint().measureText("00:00:00")
                                + dip2px(getContext(), 1));
                mDurationTV.setWidth(
                        (int) mCurrentTimeTV.getPaint().measureText("00:00:00")
                                + dip2px(getContext(), 1));
            }

        }, 200);
    }

    /**
     * A duration change resets both bars' max; the time goes through setCurrentTime as a player
     * update, so it is dropped during a drag.
     */
    public void updateMediaState(boolean paused, int duration, int currentTime) {
        mPaused = paused;
        if (mDuration != duration) {
            mDuration = duration;
            mProgressSB.setMax(mDuration);
            mSingleMiniPB.setMax(mDuration);
        }
        setCurrentTime(currentTime, false);
        updateState();
    }

    /**
     * Does nothing without a speed panel or on no change; fullscreen shows the default label at
     * 1.0 and otherwise the rate followed by R.string.eo, e.g. 1.5 then that suffix; portrait
     * shows the rate's icon.
     */
    public void updateSpeedState(double speed) {
        if (mSpeedContainer == null || mSpeed == speed) {
            return;
        }
        mSpeed = speed;
        if (mFullscreen) {
            if (mSpeed == 1.0) {
                ((TextView) mSpeedView).setText(R.string.en);
            } else {
                ((TextView) mSpeedView)
                        .setText(mSpeed + getResources().getString(R.string.eo));
            }
        } else {
            ((ImageView) mSpeedView).setImageResource(getImageBySpeed(speed));
        }
        requestLayout();
    }

    /**
     * Recomputes mEnd and refreshes text, bars and the state icon. Reaching the end shows the
     * controls without auto-hide; leaving it shows them with auto-hide only while playing. Playing
     * drops the ad; paused keeps the controls up.
     */
    public final void updateState() {
        boolean end = mCurrentTime >= mDuration && mDuration > 0;
        if (mEnd != end) {
            mEnd = end;
            if (end) {
                setControlsVisible(true, true, false, true);
            } else {
                setControlsVisible(true, true, !mPaused, true);
            }
        }
        mCurrentTimePortraitTV.setText(
                SystemUtils.SecondToTime(mDuration, mCurrentTime));
        if (mCurrentTimeTV != null) {
            mCurrentTimeTV.setText(
                    SystemUtils.SecondToTime(mDuration, mCurrentTime));
        }
        mDurationPortraitTV.setText(
                SystemUtils.SecondToTime(mDuration, mDuration));
        if (mDurationTV != null) {
            mDurationTV.setText(
                    SystemUtils.SecondToTime(mDuration, mDuration));
        }
        mProgressSB.setProgress(mLive ? 1 : mCurrentTime);
        mProgressSB.setSecondaryProgress(mBuffered);
        mSingleMiniPB.setProgress(mLive ? 1 : mCurrentTime);
        mSingleMiniPB.setSecondaryProgress(mBuffered);
        mPlayerStateIV.setSelected(!mPaused);
        if (!mPaused) {
            hideAdView(false);
        } else {
            setControlsVisible(true, true, false, false);
        }
    }

    public SimpleDateFormat simpleDateFormat =
            new SimpleDateFormat("HH:mm");

    /**
     * Writes the clock and battery level into both the normal and locked status views; a negative
     * capacity reading is shown as 100.
     */
    public final void updateSysState() {
        Date date = new Date(System.currentTimeMillis());
        mTimeText.setText(simpleDateFormat.format(date));
        float battery = batteryManager.getIntProperty(
                BatteryManager.BATTERY_PROPERTY_CAPACITY);
        mBatteryView.mPower = battery;
        if (battery < 0.0f) {
            mBatteryView.mPower = 100.0f;
        }
        mBatteryView.invalidate();
        mLockTimeText.setText(simpleDateFormat.format(date));
        mLockBatteryView.mPower = battery;
        if (battery < 0.0f) {
            mLockBatteryView.mPower = 100.0f;
        }
        mLockBatteryView.invalidate();
    }

    /**
     * Portrait counterpart of updateFullScreenBtnState: sharing follows the page setting, tips sit
     * 46 dp from the bottom, and side panels are closed.
     */
    public final void updateUnFullscreenBtnState() {
        if (mFullscreen) {
            return;
        }
        MediaControlsDelegate delegate =
                ((MediaControlsManager) mPlayerDelegate).mControlsDelegate;
        boolean shareEnabled = delegate != null
                ? ((AwContents$9) delegate).this$0.mSettings.getVideoShareEnabled()
                : false;
        mShareBtn.setVisibility(shareEnabled ? View.VISIBLE : View.GONE);
        mFloatWindowBtn.setVisibility(
                ((MediaControlsManager) mPlayerDelegate)
                                        .floatWindowEnabled() && !mScreenCasted
                        ? View.VISIBLE
                        : View.GONE);
        mListenBtn.setVisibility(
                ((MediaControlsManager) mPlayerDelegate)
                                        .floatWindowEnabled() && !mScreenCasted
                        ? View.VISIBLE
                        : View.GONE);
        mDownloadBtn.setVisibility(
                ((MediaControlsManager) mPlayerDelegate).canDownload(mPlayerId) && !mLive
                        ? View.VISIBLE : View.GONE);
        mRightContainer.setVisibility(
                ((MediaControlsManager) mPlayerDelegate).canDownload(mPlayerId) && !mLive
                        ? View.VISIBLE : View.GONE);
        ((ImageView) mSpeedView).setImageResource(getImageBySpeed(mSpeed));
        mSpeedView.setVisibility(
                ((MediaControlsManager) mPlayerDelegate).canSetRate()
                                && !mLive
                        ? View.VISIBLE
                        : View.GONE);
        mScreenCastBtn.setVisibility(canScreenCast() && !mLive ? View.VISIBLE : View.GONE);
        mScreenCastBg.setVisibility(mScreenCasted ? View.VISIBLE : View.GONE);
        updateControlsBottomContainer(false);
        if (mBufferTipsContainer != null) {
            mBufferTipsContainer.setVisibility(mShouldShowBufferTips
                            ? View.VISIBLE
                            : View.GONE);
            ViewGroup.MarginLayoutParams layoutParams =
                    (ViewGroup.MarginLayoutParams) mBufferTipsContainer.getLayoutParams();
            layoutParams.bottomMargin = dip2px(getContext(), 46);
            mBufferTipsContainer.setLayoutParams(layoutParams);
        }
        if (mLastTimeTipsContainer != null) {
            ViewGroup.MarginLayoutParams layoutParams =
                    (ViewGroup.MarginLayoutParams) mLastTimeTipsContainer.getLayoutParams();
            layoutParams.bottomMargin = dip2px(getContext(), 46);
            mLastTimeTipsContainer.setLayoutParams(layoutParams);
        }
        mReplayContainer.setVisibility(
                mEnd && !mBuffering && !mScreenCasted
                        ? View.VISIBLE
                        : View.INVISIBLE);

        hideMoreInfoIfNeed();
        hideAboutGestureIfNeed();
        updateBufferingView(mBuffering);
    }

    public TextureView mVideoView;
    public Surface mAvailableSurface;

    public Rect mEmbedBoundCss = new Rect();
    /**
     * Must be non-empty for canAttached to return true.
     */
    public Rect mEmbedBound = new Rect();
    /**
     * Reset to 1.0 by revertScreen.
     */
    public float mVideoScale = 1.0f;

    /**
     * Translation of the video view when the current pan began.
     */
    public PointF mVideoTranslateBeginOffset = new PointF();

    /**
     * Sizes the video view for the ratio mode; nothing happens until both the video and this view
     * have a size.
     */
    public void updateVideoLayout() {
        final int parentWidth = getWidth();
        final int parentHeight = getHeight();
        if (mNaturalWidth <= 0 || mNaturalHeight <= 0 || parentWidth <= 0
                || parentHeight <= 0) {
            return;
        }
        LayoutParams layoutParams =
                (LayoutParams) mVideoView.getLayoutParams();
        layoutParams.leftMargin = 0;
        layoutParams.topMargin = 0;
        layoutParams.rightMargin = 0;
        layoutParams.bottomMargin = 0;
        int screenRatioType = 1;
        // A ratio mode other than 1 applies only in fullscreen.
        if (mFullscreen) {
            screenRatioType = mScreenRatioType;
        }
        if (screenRatioType == 1) {
            // Fit inside the view, keeping the aspect ratio.
            layoutParams.width = LayoutParams.MATCH_PARENT;
            layoutParams.height = LayoutParams.MATCH_PARENT;
            final float currentVideoRatio = (mNaturalHeight / (float) mNaturalWidth);
            final float targetVideoRatio = (parentHeight / (float) parentWidth);
            // Fit example: 1920x1080 view and 1440x1080 video give ratio 0.75 > 0.5625, so side
            // margins of (1920 - 1440) / 2 = 240.
            if (currentVideoRatio > targetVideoRatio) {
                layoutParams.topMargin = 0;
                layoutParams.bottomMargin = 0;
                layoutParams.leftMargin = layoutParams.rightMargin = (int) (parentWidth
                        - (mNaturalWidth / (float) mNaturalHeight * parentHeight))
                        / 2;
            } else {
                // Otherwise the video is relatively wider: a 1080x1920 view and 1920x1080 video
                // give top and bottom margins of (int)(1920 - 607.5) / 2 = 656.
                layoutParams.leftMargin = 0;
                layoutParams.rightMargin = 0;
                layoutParams.topMargin = layoutParams.bottomMargin = (int) (parentHeight
                        - (currentVideoRatio * parentWidth))
                        / 2;
            }
        } else if (screenRatioType == 3) {
            // Cover the view, keeping the aspect ratio.
            final float currentVideoRatio = (mNaturalHeight / (float) mNaturalWidth);
            final float targetVideoRatio = (parentHeight / (float) parentWidth);
            // Cover example: 1920x1080 view and 1440x1080 video give ratio 0.75 > 0.5625, so the
            // view becomes 1920x1440, centred, cropping top and bottom.
            if (currentVideoRatio > targetVideoRatio) {
                layoutParams.width = parentWidth;
                layoutParams.height = (int) (parentWidth * currentVideoRatio);
            } else {
                layoutParams.width = (int) (parentHeight / currentVideoRatio);
                layoutParams.height = parentHeight;
            }
            layoutParams.gravity = Gravity.CENTER;
        } else if (screenRatioType == 2) {
            // Stretch to the view.
            layoutParams.width = LayoutParams.MATCH_PARENT;
            layoutParams.height = LayoutParams.MATCH_PARENT;
        } else if (screenRatioType == 4) {
            // Natural video size.
            layoutParams.width = mNaturalWidth;
            layoutParams.height = mNaturalHeight;
            layoutParams.gravity = Gravity.CENTER;
        }
        // Applied only while the video view is still a child of this view.
        if (mVideoView != null && mVideoView.getParent() == this) {
            mVideoView.setLayoutParams(layoutParams);
        }
    }

    /**
     * Runs only on pages VideoLoaderManager accepts. For media without an HLS URL it shows the
     * subtitle button when menu codes exist and the quality button when any streams exist,
     * labelled with the current quality unless it is auto. The subtitle label then follows the
     * language code.
     */
    public final void updateWebButton() {
        if (getPlayerWebContents() == null) return;
        if (!VideoLoaderManager.shouldVderPlayer(
                    getPlayerWebContents().getUrl())) {
            return;
        }

        if (mCurVderMedia != null
                && TextUtils.isEmpty(mCurVderMedia.hlsUrl)) {
            if (getAvailableSubtitles().size() != 0) {
                subtitleViewTV.setVisibility(View.VISIBLE);
            } else {
                subtitleViewTV.setVisibility(View.GONE);
            }
            List<VideoStream> videoStreams = mCurVderMedia.videoStreams;
            List<VideoStream> videoOnlyStreams = mCurVderMedia.videoOnlyStreams;
            int size = videoStreams.size()+ videoOnlyStreams.size();
            if (size != 0) {
                videoQuality.setVisibility(View.VISIBLE);
                if (mCurVideoQuality != MediaInfo.Quality.VIDEO_AUTO) {
                    if (mFullscreen) {
                        ((TextView) videoQuality).setText(
                                VideoQualityMap
                                        .get(convertQuality(
                                                mCurVideoQuality))
                                        .resId);
                    } else {
                        ((ImageView) videoQuality).setImageResource(
                                VideoQualityMap
                                        .get(convertQuality(
                                                mCurVideoQuality))
                                        .imgId);
                    }
                }
            } else {
                videoQuality.setVisibility(View.GONE);
            }
        }
        if (mFullscreen) {
            // zh and en codes, including their -auto forms, get their own labels; others get the
            // R.string.b8 label that LanguageMap also uses for vgb.
            if (mCurLanguageCode.startsWith("zh")) {
                ((TextView) subtitleViewTV).setText(R.string.d3);
            } else if (mCurLanguageCode.startsWith("en")) {
                ((TextView) subtitleViewTV).setText(R.string.d0);
            } else {
                ((TextView) subtitleViewTV).setText(R.string.b8);
            }
        } else {
            // Portrait marks the button selected for any code but vgb, including the empty start
            // value.
            subtitleViewTV.setSelected(
                    !TextUtils.equals(mCurLanguageCode, "vgb"));
        }
    }

    /**
     * Exact comparison matches the literals onClick uses; any other rate maps to the 1.0 button.
     */
    public final int getIdBySpeed(double speed) {
        int id = R.id.dk;
        if (speed == 0.8) {
            id = R.id.dj;
        } else if (speed == 1.0) {
            id = R.id.dk;
        } else if (speed == 1.2) {
            id = R.id.dl;
        } else if (speed == 1.5) {
            id = R.id.dm;
        } else if (speed == 2.0) {
            id = R.id.dn;
        } else if (speed == 3.0) {
            id = R.id._300_;
        } else if (speed == 4.0) {
            id = R.id.dp;
        }
        return id;
    }

    /**
     * Same mapping for the portrait icons, plus an entry for 5.0 that the speed menu does not
     * offer; unknown rates get the 1.0 icon.
     */
    public final int getImageBySpeed(double speed) {
        int id = R.mipmap.b3;
        if (speed == 0.8) {
            id = R.mipmap.b2;
        } else if (speed == 1.0) {
            id = R.mipmap.b3;
        } else if (speed == 1.2) {
            id = R.mipmap.b4;
        } else if (speed == 1.5) {
            id = R.mipmap.b5;
        } else if (speed == 2.0) {
            id = R.mipmap.b6;
        } else if (speed == 3.0) {
            id = R.mipmap.b7;
        } else if (speed == 4.0) {
            id = R.mipmap.b8;
        } else if (speed == 5.0) {
            id = R.mipmap.b9;
        }
        return id;
    }

    /**
     * Never intercepts, so child views handle touches first and onTouchEvent sees only events they
     * leave.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return false;
    }

    private class DisplayListenerImpl
            implements DisplayManager.DisplayListener {

        private DisplayListenerImpl() {
        }

        @Override
        public void onDisplayAdded(int displayId) {
        }

        @Override
        public void onDisplayRemoved(int displayId) {
        }

        /**
         * Any display change counts: the rotation is compared with the value recorded by
         * updateFullScreenBtnState, then the ad is dropped, the controls shown with auto-hide, and
         * buttons and video layout redone.
         */
        @Override
        public void onDisplayChanged(int displayId) {
            mRotated = (mInitRotation != -1
                    && mInitRotation != getScreenRotation());
            mInitRotation = -1;
            hideAdView(false);
            setControlsVisible(true, false, true, false);
            updateBtnsState();
            updateVideoLayout();
        }
    }
}
