/*
 * Drives one video's media controls inside a Robolectric Activity and checks what the player, the
 * host views and the app's callbacks see. setUp builds an AwContents inside a FrameLayout, with a
 * client and a statics listener that both append text to mApp. It then loads a page and starts one
 * 120-second player, whose controls every test reads through mControls. The helpers click views,
 * send touch sequences and advance the paused main looper with idle, so each delayed effect is
 * asserted only after the looper has run far enough. Tests that need fullscreen call
 * enterFullscreen first, and startVideo may replace mPlayer and mControls midway through a test.
 */
package org.chromium.android_webview.extension.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import app.webview.WebViewProviderFactory;

import c.a.b.a.WebViewContentsClientAdapter;

import com.qihoo.webkit.extension.WebViewExtensionClient;
import com.qihoo.webkit.extension.WebViewStaticsExtension;
import com.qihoo.webview.R;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.chromium.android_webview.AwContents;
import org.chromium.android_webview.extension.media.webmedia.MediaFormat;
import org.chromium.android_webview.extension.media.webmedia.SubtitlesStream;
import org.chromium.android_webview.extension.media.webmedia.WebMediaInfo;
import org.chromium.content_public.browser.WebContents;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The media controls through the controls in an Activity, then their rules. */
@RunWith(RobolectricTestRunner.class)
public class MediaControlsTest {
    /**
     * The download and share tests expect this exact string echoed back to the client.
     */
    private static final String VIDEO_URL = "https://example.com/media/clip.mp4";

    private ActivityController<Activity> mActivityController;
    private Activity mActivity;
    private AwContents mContents;
    private MediaControlsManager mManager;
    private WebContents.MediaPlayer mPlayer;
    private MediaControls mControls;
    /** What the app's listeners and clients received. */
    private final List<String> mApp = new ArrayList<>();
    /**
     * Set only by the client callback for code 598, and null until that callback fires.
     */
    private View mAdView;

    @Before
    public void setUp() {
        // These static fields keep their values from one test to the next, so they are reset
        // before each test; a lock or a listener left behind would change later results.
        MediaControls.mFullscreenLocked = false;
        FloatWindowClient.mListener = null;
        ScreenCastClient.mDelegate = null;
        mActivityController = Robolectric.buildActivity(Activity.class).setup();
        mActivity = mActivityController.get();
        // Records every report sent to the listener stored under key 529 as "id values"; appGot
        // later matches these entries by prefix.
        new WebViewProviderFactory(mActivity).getStatics().setMiscObject(529,
                (WebViewStaticsExtension.DottingListener) (id, values) -> mApp.add(id + " " + values));
        FrameLayout webView = new FrameLayout(mActivity);
        mContents = new AwContents(mActivity,
                new WebViewContentsClientAdapter(webView, new WebViewExtensionClient() {
            @Override
            public Object onCallbackObject(View view, int code, Bundle bundle, View object) {
                // Only the bundle's key set is logged, so assertions can match on the code alone.
                mApp.add("callback " + code + " " + bundle.keySet());
                // Only code 598 gets a view back; keeping it in mAdView lets pauseAd check where
                // the controls attach it and that code 599 removes it.
                return code == 598 ? (mAdView = new View(mActivity)) : null;
            }

            @Override
            public void onShareVideo(View view, Bitmap snapshot) {
                mApp.add("share snapshot");
            }

            @Override
            public void onShareFile(View view, String url) {
                mApp.add("share file " + url);
            }

            @Override
            public void onShareVideoTo(View view, String url, int target) {
                mApp.add("share to " + target + " " + url);
            }

            @Override
            public void onDownloadVideo(View view, String url) {
                mApp.add("download " + url);
            }
        }));
        // The container goes into the layout that stands in for the web view, and that layout
        // becomes the Activity's content. In-page controls are therefore found under
        // mContainerView, and fullscreen controls under android.R.id.content.
        webView.addView(mContents.mContainerView);
        mActivity.setContentView(webView);
        // Share and screen casting are on for every test; shareSnapshotFileAndToast and screenCast
        // depend on them.
        mContents.mSettings.mVideoShareEnabled = true;
        mContents.mSettings.mVideoScreenCastEnabled = true;
        mContents.loadUrl("https://example.com/page.html");
        // Runs the looper's pending tasks so the page load has been processed before the manager
        // is read.
        idle(0);
        mManager = mContents.mMediaControlsManager;
        startVideo(VIDEO_URL);
    }

    private void startVideo(String url) {
        // The player covers a 640 x 360 rectangle whose top is at y = 100 and lasts 120 seconds.
        // That is why times show "02:00", seeks clamp at 120 and the tiled test returns to a
        // margin of 100.
        mPlayer = mContents.mWebContents.startMediaPlayer(url, new Rect(0, 100, 640, 460), 120);
        // 1280 x 720 has the same 0.5625 height-to-width ratio as the 640 x 360 rectangle;
        // updateVideoLayout's expected values are built from this ratio.
        mPlayer.setVideoSize(1280, 720);
        mControls = mManager.getMediaControls(mPlayer.mPlayerId, false);
        // Lets the controls finish attaching before a test touches them.
        idle(0);
    }

    /**
     * idleFor moves the looper clock forward and runs every task that falls due, so idle(5000)
     * fires anything scheduled within five seconds without any real waiting.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private View view(int id) {
        return mControls.mControls.findViewById(id);
    }

    private void click(int id) {
        // performClick returns false for a view with no click listener, so the assertion catches
        // ids that are not wired; idle(0) then runs whatever the handler posted.
        assertTrue(view(id).performClick());
        idle(0);
    }

    /** Enters fullscreen and dismisses the first-time guide. */
    private void enterFullscreen() {
        click(R.id.ci);
        idle(200);
        mControls.findViewById(R.id.ap).performClick();
    }

    private static MotionEvent event(long down, int action, float x, float y) {
        // The event time is read when the event is built, so events built after idle calls carry
        // later times while keeping the original down time.
        return MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
    }

    private void tap(float x, float y) {
        long down = SystemClock.uptimeMillis();
        // A down and an up at the same point with no move between them, sent to the controls root
        // so its gesture handling sees them.
        mControls.dispatchTouchEvent(event(down, MotionEvent.ACTION_DOWN, x, y));
        mControls.dispatchTouchEvent(event(down, MotionEvent.ACTION_UP, x, y));
    }

    /** Taps count as one sequence when they come within FAST_CLICK_TIME of real time. */
    private void sleepPastQuickTap() {
        try {
            // A real sleep, because idle does not count toward this window; the extra 50 ms keeps
            // the next tap clear of it. An interrupt fails the test instead of being ignored.
            Thread.sleep(mControls.FAST_CLICK_TIME + 50);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    private void drag(float x1, float y1, float x2, float y2) {
        long down = SystemClock.uptimeMillis();
        mControls.dispatchTouchEvent(event(down, MotionEvent.ACTION_DOWN, x1, y1));
        // Four moves at quarter steps, 10 ms of looper time apart. For drag(100, 180, 500, 180)
        // they land at x = 200, 300, 400 and 500 before the up at 500.
        for (int i = 1; i <= 4; i++) {
            idle(10);
            mControls.dispatchTouchEvent(event(down, MotionEvent.ACTION_MOVE,
                    x1 + (x2 - x1) * i / 4, y1 + (y2 - y1) * i / 4));
        }
        mControls.dispatchTouchEvent(event(down, MotionEvent.ACTION_UP, x2, y2));
    }

    private boolean appGot(String prefix) {
        // Matches by prefix, because client entries append a bundle key set and listener entries
        // append values the tests do not pin down.
        for (String call : mApp) {
            if (call.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    private int imageRes(View imageView) {
        // Reads, through the Robolectric shadow, the resource id the drawable was created from;
        // the cast throws if the view is not an ImageView.
        return shadowOf(((ImageView) imageView).getDrawable()).getCreatedFromResId();
    }

    private String text(int id) {
        return mActivity.getString(id);
    }

    @Test
    public void playPauseTapAndAutoHide() {
        // Before fullscreen, the controls sit directly in the web contents container.
        assertSame(mContents.mContainerView, mControls.getParent());
        // The player starts paused: a d2 click must start it and select mPlayerStateIV, and a
        // second click pauses it again.
        click(R.id.d2);
        assertFalse(mPlayer.mPaused);
        assertTrue(mControls.mPlayerStateIV.isSelected());
        // Five idle seconds with playback running hide the controls on their own.
        idle(5000);
        assertFalse(mControls.mControlsVisible);
        // A tap at the centre of the 640 x 360 area, checked after 400 ms of looper time, brings
        // the controls back.
        tap(320, 180);
        idle(400);
        assertTrue(mControls.mControlsVisible);
        click(R.id.d2);
        assertTrue(mPlayer.mPaused);
    }

    @Test
    public void engineStateShowsAndReplay() {
        click(R.id.d2);
        // At 65 seconds the portrait labels read 01:05 of 02:00, and both the seek bar and the
        // mini progress bar count in whole seconds.
        mPlayer.advance(65);
        assertEquals("01:05", mControls.mCurrentTimePortraitTV.getText().toString());
        assertEquals("02:00", mControls.mDurationPortraitTV.getText().toString());
        assertEquals(65, mControls.mProgressSB.getProgress());
        assertEquals(65, mControls.mSingleMiniPB.getProgress());
        // Buffering shows the loading view with the given percentage; ending buffering hides the
        // view again.
        mPlayer.setBuffering(true, 40);
        assertEquals(View.VISIBLE, mControls.mLoadingView.getVisibility());
        assertEquals("40%", mControls.mLoadingPercentTV.getText().toString());
        mPlayer.setBuffering(false, 100);
        assertEquals(View.GONE, mControls.mLoadingView.getVisibility());
        // Live media shows mLiveTV and disables the seek bar.
        mPlayer.setInfo("Live news", true);
        assertEquals(View.VISIBLE, mControls.mLiveTV.getVisibility());
        assertFalse(mControls.mProgressSB.isEnabled());
        mPlayer.setInfo("Clip", false);
        // The title is asserted only after entering fullscreen.
        enterFullscreen();
        assertEquals("Clip", mControls.mTitleTV.getText().toString());
        // Playing past the end shows the replay container; a d6 click must seek back to 0 and
        // resume.
        mPlayer.advance(100);
        assertEquals(View.VISIBLE, mControls.mReplayContainer.getVisibility());
        click(R.id.d6);
        assertEquals(0, mPlayer.mPosition);
        assertFalse(mPlayer.mPaused);
    }

    @Test
    public void seekBarDragSeeksThePlayer() {
        // Only the full start, set and stop sequence is checked: ending the drag at progress 50
        // must leave the player at 50 seconds.
        mControls.onStartTrackingTouch(mControls.mProgressSB);
        mControls.mProgressSB.setProgress(50);
        mControls.onStopTrackingTouch(mControls.mProgressSB);
        assertEquals(50, mPlayer.mPosition);
    }

    @Test
    public void fullscreenGuideAndExits() {
        // Entering without the helper leaves the guide up, so its first-time visibility can be
        // asserted.
        click(R.id.ci);
        idle(200);
        assertTrue(mControls.mFullscreen);
        // Fullscreen moves the controls into the Activity's content view and fills the clock text.
        assertSame(mActivity.findViewById(android.R.id.content), mControls.getParent());
        assertFalse(mControls.mTimeText.getText().toString().isEmpty());
        View guide = mControls.findViewById(R.id.bs);
        assertEquals(View.VISIBLE, guide.getVisibility());
        mControls.findViewById(R.id.ap).performClick();
        assertEquals(View.GONE, guide.getVisibility());
        // Three exits are checked in turn. A cj click also puts the controls back under
        // mContainerView; the back key is delivered to the controls; a cn click is the only exit
        // whose listener report is asserted.
        click(R.id.cj);
        assertFalse(mControls.mFullscreen);
        assertSame(mContents.mContainerView, mControls.getParent());
        enterFullscreen();
        // Once dismissed, the guide stays gone on later entries.
        assertEquals(View.GONE, guide.getVisibility());
        mControls.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(mControls.mFullscreen);
        enterFullscreen();
        click(R.id.cn);
        assertFalse(mControls.mFullscreen);
        assertTrue(appGot("qwsdk_video_full_return"));
    }

    @Test
    public void speedButtonsSetTheRate() {
        // A di click opens the dq panel. Picking dm sets the rate to 1.5 and, in portrait, shows
        // the b5 icon in mSpeedView.
        click(R.id.di);
        assertEquals(View.VISIBLE, view(R.id.dq).getVisibility());
        click(R.id.dm);
        assertEquals(1.5, mPlayer.mRate, 0);
        assertEquals(R.mipmap.b5, imageRes(mControls.mSpeedView));
        // In fullscreen, mSpeedView is read as a TextView, so the same field holds a different
        // view type there. Its text is the rate plus the eo string, and the picked item is tinted
        // bf.
        enterFullscreen();
        click(R.id.di);
        click(R.id.dn);
        assertEquals(2.0, mPlayer.mRate, 0);
        assertEquals("2.0" + text(R.string.eo), ((TextView) mControls.mSpeedView).getText());
        assertEquals(mControls.getResources().getColor(R.color.bf), ((TextView) view(R.id.dm)).getCurrentTextColor());
    }

    @Test
    public void lockHidesControlsAndGestures() {
        enterFullscreen();
        // Locking hides the top container, turns gestures off and sets the gesture progress text
        // to the ez string; a second cx click restores the container and the gestures.
        click(R.id.cx);
        assertTrue(mControls.isFullscreenLocked());
        assertEquals(View.INVISIBLE, mControls.mTopContainer.getVisibility());
        assertFalse(mControls.mMediaGesture.mGestureEnabled);
        assertEquals(text(R.string.ez), mControls.mGestureProgressView.mTimeTxt.getText().toString());
        click(R.id.cx);
        assertFalse(mControls.isFullscreenLocked());
        assertEquals(View.VISIBLE, mControls.mTopContainer.getVisibility());
        assertTrue(mControls.mMediaGesture.mGestureEnabled);
    }

    @Test
    public void shareSnapshotFileAndToast() {
        // For a network URL the app receives a snapshot; for a file URL it receives the URL
        // itself.
        click(R.id.dg);
        assertTrue(appGot("share snapshot"));
        // startVideo swaps mPlayer and mControls, so later lookups hit the new player's controls.
        startVideo("file:///sdcard/Movies/clip.mp4");
        click(R.id.dg);
        assertTrue(mApp.contains("share file file:///sdcard/Movies/clip.mp4"));
        // After the Activity is destroyed, the same click must show a toast with the eb string.
        mActivityController.pause().stop().destroy();
        view(R.id.dg).performClick();
        assertEquals(text(R.string.eb), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void downloadAndBufferingTip() {
        // A cd click hands the exact video URL to onDownloadVideo.
        click(R.id.cd);
        assertTrue(mApp.contains("download " + VIDEO_URL));
        // New percentages during the same buffering keep the tip 8 s after buffering began.
        mPlayer.setBuffering(true, 10);
        idle(3000);
        mPlayer.setBuffering(true, 40);
        idle(3000);
        mPlayer.setBuffering(true, 70);
        assertEquals("70%", mControls.mLoadingPercentTV.getText().toString());
        // 3000 + 3000 + 2000 ms reaches 8 s from the first 10% report. Had each new percentage
        // restarted the timer, only 2 s would have passed since the 70% report.
        idle(2000);
        CommonActionTipsView tips = mControls.mBufferTipsContainer;
        assertEquals(View.VISIBLE, tips.getVisibility());
        // The tip's last child closes the tip.
        tips.getChildAt(tips.getChildCount() - 1).performClick();
        assertEquals(View.GONE, tips.getVisibility());
    }

    @Test
    public void floatWindowAndListen() {
        List<Boolean> listens = new ArrayList<>();
        // The listener under key 896 records the listen flag and returns false whenever that flag
        // is true.
        new WebViewProviderFactory(mActivity).getStatics().setMiscObject(896,
                new WebViewStaticsExtension.FloatWindowListener() {
                    @Override
                    public boolean onEnterFloatWindow(View window, String url, int position, boolean listen) {
                        listens.add(listen);
                        return !listen;
                    }
                });
        // Runs after registration so the buttons reflect the new listener.
        mControls.updateBtnsState();
        // cq calls the listener with true and gets false back, so no float window plays. ck then
        // calls it with false and gets true, so the float window plays and cl is shown.
        click(R.id.cq);
        assertFalse(mControls.mFloatWindowPlaying);
        click(R.id.ck);
        assertEquals(Arrays.asList(true, false), listens);
        assertTrue(mControls.mFloatWindowPlaying);
        assertEquals(View.VISIBLE, mControls.findViewById(R.id.cl).getVisibility());
        // Buffering reported by the player is mirrored into the manager's float window as well.
        mPlayer.setBuffering(true, 30);
        assertEquals("30%", mManager.mFloatWindow.mBufferingTV.getText().toString());
    }

    @Test
    public void screenCast() {
        List<String> cast = new ArrayList<>();
        // A dynamic proxy implements the delegate and logs each call as its method name followed
        // by its arguments, with nothing appended when a call has no arguments.
        new WebViewProviderFactory(mActivity).getStatics().setMiscObject(1072, Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[] {WebViewStaticsExtension.ScreenCastDelegate.class},
                (proxy, method, args) -> cast.add(method.getName() + (args == null ? "" : Arrays.toString(args)))));
        // The cast button is visible because setUp enabled screen casting.
        assertEquals(View.VISIBLE, view(R.id.da).getVisibility());
        click(R.id.da);
        // The first delegate call is play, with the video URL followed by 0 and 1.
        assertEquals("play[" + VIDEO_URL + ", 0, 1]", cast.get(0));
        // Casting shows db and sets the cast title to the e2 string.
        assertEquals(View.VISIBLE, view(R.id.db).getVisibility());
        assertEquals(text(R.string.e2), mControls.mScreenCastTitleTV.getText().toString());
        // While casting, the two d2 clicks, the seek-bar release at 30 and the df click reach the
        // delegate as resume, pause, seek and stopPlay, in that order, and the local player ends
        // paused.
        click(R.id.d2);
        click(R.id.d2);
        mControls.mProgressSB.setProgress(30);
        mControls.onStopTrackingTouch(mControls.mProgressSB);
        click(R.id.df);
        assertEquals(Arrays.asList("resume", "pause", "seek[30]", "stopPlay"), cast.subList(1, 5));
        assertTrue(mPlayer.mPaused);
    }

    @Test
    public void rotateFlipsTheOrientation() {
        enterFullscreen();
        // In fullscreen, a ds click makes the Activity request sensor landscape.
        click(R.id.ds);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, mActivity.getRequestedOrientation());
    }

    @Test
    public void pauseAd() {
        // Marks a video frame as drawn before play and pause; surfaceAndFirstFrame shows that the
        // same listener call sets mHasVideoFrame.
        mControls.mVideoView.getSurfaceTextureListener().onSurfaceTextureUpdated(null);
        // Playing then pausing makes the controls call the client with code 598 and put the
        // returned view in mAdContainer; a c8 click calls it with code 599 and detaches that view.
        click(R.id.d2);
        click(R.id.d2);
        assertTrue(appGot("callback 598"));
        assertSame(mControls.mAdContainer, mAdView.getParent());
        assertEquals(View.VISIBLE, mControls.mAdContainer.getVisibility());
        click(R.id.c8);
        assertTrue(appGot("callback 599"));
        assertNull(mAdView.getParent());
        // With top tiling on, scrolling the container 200 pixels moves the controls' top margin to
        // 200. A cc click hides cc and brings the margin back to 100, the top of the player's
        // rectangle.
        mContents.mSettings.mVideoTopTiledEnabled = true;
        mContents.scrollContainerViewTo(0, 200);
        assertEquals(200, ((FrameLayout.LayoutParams) mControls.getLayoutParams()).topMargin);
        click(R.id.cc);
        assertEquals(View.INVISIBLE, view(R.id.cc).getVisibility());
        assertEquals(100, ((FrameLayout.LayoutParams) mControls.getLayoutParams()).topMargin);
    }

    private void clickGridItem(int gridId, int position) {
        // Builds position 0's view first, then the target's view, and clicks with the position
        // also passed as the id.
        GridView grid = mControls.mMoreInfoContainer.findViewById(gridId);
        grid.getAdapter().getView(0, null, grid);
        View item = grid.getAdapter().getView(position, null, grid);
        grid.performItemClick(item, position, position);
    }

    @Test
    public void morePanel() {
        // Set before the panel opens, so the feedback item starts an Activity of that class.
        mContents.mSettings.mVideoFeedbackClassName = "app.Feedback";
        enterFullscreen();
        click(R.id.cz);
        // In the ea grid, item 0 copies the video URL to the clipboard and shows a c6 toast, item
        // 1 shows the about-gesture container, and item 2 starts the feedback Activity.
        clickGridItem(R.id.ea, 0);
        ClipboardManager clipboard = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(VIDEO_URL, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(text(R.string.c6), ShadowToast.getTextOfLatestToast());
        clickGridItem(R.id.ea, 1);
        assertEquals(View.VISIBLE, mControls.mAboutGestureContainer.getVisibility());
        clickGridItem(R.id.ea, 2);
        assertEquals("app.Feedback", shadowOf(mActivity).getNextStartedActivity().getComponent().getClassName());
        // After another cz click the video has a positive top margin. Item 1 of e9 must bring the
        // margin to 0, and item 0 of e4 shares the URL with target 15.
        click(R.id.cz);
        // The same LayoutParams object is read before and after the pick, so the change shows
        // through video without fetching it again.
        FrameLayout.LayoutParams video = (FrameLayout.LayoutParams) mControls.mVideoView.getLayoutParams();
        assertTrue(video.topMargin > 0);
        clickGridItem(R.id.e9, 1);
        assertEquals(0, video.topMargin);
        clickGridItem(R.id.e4, 0);
        assertTrue(mApp.contains("share to 15 " + VIDEO_URL));
    }

    /** Two fingers moving apart on a line through (160, 200), from gap to gap2 pixels apart. */
    private void pinch(float gap, float gap2) {
        long down = SystemClock.uptimeMillis();
        MotionEvent.PointerProperties[] props = {new MotionEvent.PointerProperties(),
            new MotionEvent.PointerProperties()};
        // Pointer 0 keeps the default id 0; pointer 1 needs id 1 so the two pointers are told
        // apart.
        props[1].id = 1;
        // Only the first finger goes down here, at x = 160 - gap / 2.
        mControls.dispatchTouchEvent(event(down, MotionEvent.ACTION_DOWN, 160 - gap / 2, 200));
        for (int i = 0; i <= 5; i++) {
            // Six steps, with i from 0 to 5. For pinch(200, 400), half grows 100, 120, 140, 160,
            // 180, 200, so the fingers end at x = -40 and x = 360.
            float half = (gap + (gap2 - gap) * i / 5) / 2;
            MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(),
                new MotionEvent.PointerCoords()};
            coords[0].x = 160 - half;
            coords[1].x = 160 + half;
            coords[0].y = coords[1].y = 200;
            // Step 0 is the second finger's down, with pointer index 1 packed into the action
            // bits; later steps are moves of both fingers.
            int action = i == 0 ? MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT)
                    : MotionEvent.ACTION_MOVE;
            idle(10);
            // Two pointers, meta state 0, no buttons, precision 1 in x and y, device 0, no edge
            // flags, source 0 and flags 0.
            mControls.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action,
                    2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
        }
    }

    @Test
    public void revertUndoesAZoom() {
        enterFullscreen();
        // The width is taken before the pinch; d9 must restore exactly this width and clear
        // mRevertScreenShown.
        int width = mControls.mVideoView.getWidth();
        pinch(200, 400);
        idle(0);
        assertTrue(mControls.mVideoView.getWidth() > width);
        click(R.id.d9);
        assertEquals(width, mControls.mVideoView.getWidth());
        assertFalse(mControls.mRevertScreenShown);
    }

    @Test
    public void gestures() {
        // The player starts paused; a double tap at the centre must leave it playing.
        tap(250, 120);
        idle(100);
        tap(250, 120);
        idle(1000);
        assertFalse(mPlayer.mPaused);
        // Each tap sequence begins after sleepPastQuickTap, so it is not joined to the taps before
        // it.
        sleepPastQuickTap();
        // A single centre tap hides the controls.
        tap(250, 120);
        idle(400);
        assertFalse(mControls.mControlsVisible);
        sleepPastQuickTap();
        // Three taps near the right edge, at x = 600 of 640, starting from 0 seconds. The expected
        // 20 matches 10 seconds for each tap after the first, checked once 700 ms of idle have
        // passed.
        tap(600, 120);
        idle(100);
        tap(600, 120);
        idle(100);
        tap(600, 120);
        idle(700);
        assertEquals(20, mPlayer.mPosition);
        // Holding for 1000 ms raises the rate to LONG_PRESS_RATE, and the up restores 1.0.
        long down = SystemClock.uptimeMillis();
        mControls.dispatchTouchEvent(event(down, MotionEvent.ACTION_DOWN, 250, 120));
        idle(1000);
        assertEquals(MediaControlsManager.LONG_PRESS_RATE, mPlayer.mRate, 0);
        mControls.dispatchTouchEvent(event(down, MotionEvent.ACTION_UP, 250, 120));
        assertEquals(1.0, mPlayer.mRate, 0);
        // A left-to-right drag seeks forward; a bottom-to-top drag scrolls the container instead.
        drag(100, 180, 500, 180);
        assertTrue(mPlayer.mPosition > 20);
        drag(320, 300, 320, 100);
        assertTrue(mContents.mContainerView.getScrollY() > 0);
    }

    @Test
    public void surfaceAndFirstFrame() {
        android.graphics.SurfaceTexture texture = new android.graphics.SurfaceTexture(0);
        // When the surface becomes available it goes to the player. The first update records the
        // frame on the controls and in the manager's map keyed by delegate id, and destroying the
        // surface clears the player's reference.
        mControls.mVideoView.getSurfaceTextureListener().onSurfaceTextureAvailable(texture, 640, 360);
        assertNotNull(mPlayer.mSurface);
        mControls.mVideoView.getSurfaceTextureListener().onSurfaceTextureUpdated(texture);
        assertTrue(mControls.mHasVideoFrame);
        assertTrue(mManager.mHasVideoFrameDelegateIdMap.get(mPlayer.mDelegateId));
        mControls.mVideoView.getSurfaceTextureListener().onSurfaceTextureDestroyed(texture);
        assertNull(mPlayer.mSurface);
    }

    @Test
    public void destroyReportsTheClose() {
        // With mVid set and some playback done, release must report onplayer_close, detach the
        // controls and make the manager stop returning them.
        mControls.mVid = "abc";
        click(R.id.d2);
        mPlayer.advance(30);
        mPlayer.release();
        assertTrue(appGot("onplayer_close"));
        assertNull(mControls.getParent());
        assertNull(mManager.getMediaControls(mPlayer.mPlayerId, false));
    }

    @Test
    public void setCurrentTimeClampsAndHoldsWhileDragging() {
        // With a 120-second duration, 500 clamps to 120 and -5 clamps to 0, and each call returns
        // true; setting 0 again returns false.
        assertTrue(mControls.setCurrentTime(500, true));
        assertEquals(120, mControls.mCurrentTime);
        assertTrue(mControls.setCurrentTime(-5, true));
        assertEquals(0, mControls.mCurrentTime);
        assertFalse(mControls.setCurrentTime(0, true));
        // During a seek-bar drag, a call with false as the second argument returns false, while
        // the same call with true returns true.
        mControls.onStartTrackingTouch(mControls.mProgressSB);
        assertFalse(mControls.setCurrentTime(30, false));
        assertTrue(mControls.setCurrentTime(30, true));
    }

    @Test
    public void updateVideoLayoutRatiosApplyInFullscreen() {
        enterFullscreen();
        int width = mControls.getWidth();
        int height = mControls.getHeight();
        assertTrue(width > 0 && height > 0);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mControls.mVideoView.getLayoutParams();
        // -1 is MATCH_PARENT. Type 1 fills the view and centres a picture 0.5625 as high as it is
        // wide, so 800 x 600 controls give a margin of (600 - 450) / 2 = 75. Type 2 fills the view
        // with no margin; type 3 keeps the full height and widens to height / 0.5625, which is
        // 1066 for a height of 600; type 4 uses the video's own 1280 x 720.
        int[][] expected = {
            {-1, -1, (int) (height - 0.5625f * width) / 2},
            {-1, -1, 0},
            {(int) (height / 0.5625f), height, 0},
            {1280, 720, 0},
        };
        for (int type = 1; type <= 4; type++) {
            mControls.mScreenRatioType = type;
            mControls.updateVideoLayout();
            assertEquals(expected[type - 1][0], params.width);
            assertEquals(expected[type - 1][1], params.height);
            assertEquals(expected[type - 1][2], params.topMargin);
        }
        // After leaving fullscreen through cj, the width goes back to MATCH_PARENT even though
        // mScreenRatioType is still 4.
        click(R.id.cj);
        mControls.updateVideoLayout();
        assertEquals(-1, params.width);
    }

    @Test
    public void setControlsVisibleKeepsTheGuideAndTheLock() {
        // The guide is still showing, and while it is, a call with false as the first argument
        // leaves the controls visible.
        click(R.id.ci);
        idle(200);
        mControls.setControlsVisible(false, false, false, true);
        assertTrue(mControls.mControlsVisible);
        mControls.findViewById(R.id.ap).performClick();
        // Once locked, a call with true as the first argument keeps the top and bottom containers
        // invisible but shows the lock, battery and time layout and the mini progress bar.
        click(R.id.cx);
        mControls.setControlsVisible(true, false, true, true);
        assertEquals(View.INVISIBLE, mControls.mTopContainer.getVisibility());
        assertEquals(View.INVISIBLE, mControls.mBottomContainer.getVisibility());
        assertEquals(View.VISIBLE, mControls.mLockBatteryTimeLayout.getVisibility());
        assertEquals(View.VISIBLE, mControls.mSingleMiniPB.getVisibility());
    }

    @Test
    public void sideDoubleTapSeeksTenAPerTapWithinTheVideo() {
        // Starts at 112 of 120 seconds, with the controls hidden.
        click(R.id.d2);
        mPlayer.advance(112);
        mControls.setControlsVisible(false, false, false, false);
        sleepPastQuickTap();
        // Three right-side taps would reach 132, but the mini bar clamps to 120 at once, and the
        // player holds 120 after the delay.
        for (int i = 0; i < 3; i++) {
            tap(600, 120);
            idle(100);
        }
        assertEquals(120, mControls.mSingleMiniPB.getProgress());
        idle(600);
        assertEquals(120, mPlayer.mPosition);
        // Back to 5 seconds; the two left-side taps ask for 5 - 10, which clamps to 0.
        mManager.seek(mPlayer.mPlayerId, 5);
        mControls.setControlsVisible(false, false, false, false);
        sleepPastQuickTap();
        tap(40, 120);
        idle(100);
        tap(40, 120);
        idle(700);
        assertEquals(0, mPlayer.mPosition);
    }

    @Test
    public void speedIdsAndIcons() {
        // 1.1 and 5.0 have no item of their own and map to dk, the 1.0 item. 5.0 still gets its
        // own icon, b9, while 1.1 falls back to 1.0's icon, b3.
        double[] speeds = {0.8, 1.0, 1.2, 1.5, 2.0, 3.0, 4.0, 5.0, 1.1};
        int[] ids = {R.id.dj, R.id.dk, R.id.dl, R.id.dm, R.id.dn, R.id._300_, R.id.dp, R.id.dk, R.id.dk};
        int[] icons = {R.mipmap.b2, R.mipmap.b3, R.mipmap.b4, R.mipmap.b5, R.mipmap.b6, R.mipmap.b7,
            R.mipmap.b8, R.mipmap.b9, R.mipmap.b3};
        for (int i = 0; i < speeds.length; i++) {
            assertEquals(ids[i], mControls.getIdBySpeed(speeds[i]));
            assertEquals(icons[i], mControls.getImageBySpeed(speeds[i]));
        }
    }

    @Test
    public void availableSubtitlesAreTheKnownCodes() {
        // The result is empty both without media info and with media info but no tracks. Of the
        // three tracks, xx is not a known code and is dropped, and the track built with true as
        // its last argument is reported as ja-auto.
        assertTrue(mControls.getAvailableSubtitles().isEmpty());
        mControls.mCurVderMedia = new WebMediaInfo();
        assertTrue(mControls.getAvailableSubtitles().isEmpty());
        mControls.mCurVderMedia.subtitles.add(new SubtitlesStream(MediaFormat.TTML, "en", "u?a", false));
        mControls.mCurVderMedia.subtitles.add(new SubtitlesStream(MediaFormat.TTML, "ja", "u?b", true));
        mControls.mCurVderMedia.subtitles.add(new SubtitlesStream(MediaFormat.TTML, "xx", "u?c", false));
        assertEquals(new java.util.HashSet<>(Arrays.asList("en", "ja-auto")), mControls.getAvailableSubtitles());
    }
}
