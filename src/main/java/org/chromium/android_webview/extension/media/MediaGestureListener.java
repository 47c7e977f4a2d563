/*
 * Turns touches on a media player view into player actions: a long press plays at a faster rate,
 * taps toggle play or seek by ten-second steps, and drags either scroll the page or change
 * progress, brightness or volume. Each callback reads and writes gesture state kept on the shared
 * MediaGesture owner, and reaches the player by casting owner.mActionListener to MediaControls and
 * its delegate to MediaControlsManager. onDown runs first for each gesture and clears the flags
 * and scroll totals that onScroll builds on. onScroll then either commits the drag to page
 * scrolling or fixes one gesture type for the rest of the drag.
 */
package org.chromium.android_webview.extension.media;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.media.AudioManager;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.qihoo.webview.R;

import java.text.DecimalFormat;

import org.chromium.android_webview.AwContents$9;
import org.chromium.android_webview.extension.AwDottingUtils;
import org.chromium.base.ContextUtils;

public class MediaGestureListener implements GestureDetector.OnGestureListener {
    /**
     * Holds the per-gesture flags (tracking, scrolling, gesture type, valid range) between
     * callbacks, so the decisions of one drag persist across its many onScroll calls.
     */
    public final MediaGesture owner;


    public MediaGestureListener(MediaGesture owner) {
        this.owner = owner;
    }

@Override
    public boolean onDown(MotionEvent e) {
        owner.mBeginTracking = false;
        owner.mBeginScrolling = false;
        owner.mScrollDistanceX = 0;
        owner.mScrollDistanceY = 0;
        int width = owner.mOwnerView.getWidth();
        int height = owner.mOwnerView.getHeight();
        // The same inset, derived from the width, is applied on every side.
        int inset = (int) (width * 0.1f);
        int x = (int) e.getX();
        int y = (int) e.getY();
        // Only drags that start inside this inner rectangle can begin tracking in onScroll. For a
        // 1000 by 600 view the inset is 100, so the rectangle spans x 100 to 900 and y 100 to 500.
        owner.mValidRange = new Rect(inset, inset, width - inset, height - inset).contains(x, y);
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        // A disabled gesture or a second finger down stops the speed-up, so multi-finger gestures
        // never trigger it.
        if (!owner.mGestureEnabled) {
            return;
        }
        if (owner.mDoubleFingerDown) {
            return;
        }
        if (owner.mActionListener != null) {
            MediaControls controls = (MediaControls) owner.mActionListener;
            View firstEnterLayout = controls.mFirstEnterFullScreenLayout;
            FrameLayout moreInfoContainer = controls.mMoreInfoContainer;
            FrameLayout aboutGestureContainer = controls.mAboutGestureContainer;
            // The speed-up needs none of the three overlay layouts to be visible, and the player
            // must not be locked, live or playing in a float window.
            if ((firstEnterLayout == null || firstEnterLayout.getVisibility() != View.VISIBLE)
                    && (moreInfoContainer == null || moreInfoContainer.getVisibility() != View.VISIBLE)
                    && (aboutGestureContainer == null || aboutGestureContainer.getVisibility() != View.VISIBLE)
                    && !controls.isFullscreenLocked() && !controls.mLive && !controls.mFloatWindowPlaying) {
                // Playback counts as ended only with a positive duration and a positive position
                // at or past it; 120 of 120 seconds blocks the speed-up, while a zero duration
                // never does.
                boolean playbackEnded = controls.mDuration > 0 && controls.mCurrentTime > 0
                        && controls.mCurrentTime >= controls.mDuration;
                if (!playbackEnded) {
                    // Holding down plays at the long-press rate until released.
                    controls.removeDelayHiddenControls();
                    // A paused player is resumed first, so holding always results in playback at
                    // the faster rate.
                    if (controls.mPaused) {
                        controls.switchPlayState();
                    }
                    // The prior speed is kept in mOldSpeed before the rate is overwritten with the
                    // long-press rate.
                    controls.mOldSpeed = controls.mSpeed;
                    MediaControlsManager manager = (MediaControlsManager) controls.mPlayerDelegate;
                    manager.setRate(controls.mPlayerId, manager.longPressRate(controls.mPlayerId));
                    controls.gestureProgressChange();
                    controls.mGestureProgressView.onSpeedChanged(true,
                            ((MediaControlsManager) controls.mPlayerDelegate).longPressRate(controls.mPlayerId));
                    controls.setControlsVisible(false, false, false, false);
                    controls.setSingleMiniProgressVisible(true);
                    // Marks that the current rate comes from a long press; nothing in this
                    // listener clears the flag.
                    controls.mLongClickSpeed = true;
                }
            }
        }
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        // While a scale gesture is in progress, the tap is consumed with no action.
        if (owner.mBeginScaling) {
            return true;
        }
        // Zone 1 is the left third of the view, 2 the right third, 3 the middle.
        int zone = 3;
        // Integer division sets the bounds: for a width of 900, x below 300 is zone 1, x above 600
        // is zone 2, and the rest is zone 3.
        if (e.getX() < owner.mOwnerView.getWidth() / 3) {
            zone = 1;
        } else if (e.getX() > (owner.mOwnerView.getWidth() * 2) / 3) {
            zone = 2;
        }
        MediaControls controls = (MediaControls) owner.mActionListener;
        View firstEnterLayout = controls.mFirstEnterFullScreenLayout;
        if ((firstEnterLayout == null || firstEnterLayout.getVisibility() != View.VISIBLE)
                && !controls.mFloatWindowPlaying) {
            if (!controls.isFullscreenLocked() && !controls.mLive) {
                // A tap more than FAST_CLICK_TIME after the last one resets the count and
                // schedules a check 400 ms later, which fires onSingleClick only if no fast tap
                // raised the count in the meantime.
                long previousClickTime = controls.lastClickTime;
                controls.lastClickTime = System.currentTimeMillis();
                if (controls.lastClickTime - previousClickTime > controls.FAST_CLICK_TIME) {
                    controls.lastClickCount = 0;
                    controls.postDelayed(() -> {
                        if (controls.lastClickCount == 0) {
                            controls.onSingleClick();
                        }
                    }, 400L);
                } else {
                    controls.lastClickCount++;
                    // Fast taps on a side while the controls are hidden seek; in the middle, or
                    // with the controls shown, each fast tap toggles playback instead.
                    if (!controls.mControlsVisible && (zone == 1 || zone == 2)) {
                        // Repeated taps on the sides seek by ten seconds per tap.
                        controls.removeCallbacks(controls.hideAction);
                        // Removing both pending callbacks before posting them again restarts their
                        // 600 ms delay, so the seek and hide run only once the taps stop.
                        controls.removeCallbacks(controls.mDoubleTapSeekRunnable);
                        controls.gestureProgressChange();
                        boolean forward = zone != 1;
                        // Switching sides resets the count to 1, so the first tap in the new
                        // direction seeks 10 seconds instead of continuing the old total.
                        if (controls.fastforward != forward) {
                            controls.lastClickCount = 1;
                        }
                        controls.fastforward = forward;
                        int seekOffset = controls.lastClickCount * 10 * (forward ? 1 : -1);
                        int currentTime = controls.mCurrentTime;
                        int duration = controls.mDuration;
                        // Clamping keeps the target inside the clip: at 100 of 120 seconds a third
                        // forward tap gives 30, cut to 20; at 5 seconds a backward tap gives -10,
                        // cut to -5.
                        if (currentTime + seekOffset > duration) {
                            seekOffset = duration - currentTime;
                        } else if (currentTime + seekOffset < 0) {
                            seekOffset = -currentTime;
                        }
                        CommonGestureProgressView progressView = controls.mGestureProgressView;
                        progressView.updateLogoImage(controls.fastforward);
                        progressView.mTimeTxt.setText(Math.abs(seekOffset)
                                + progressView.getResources().getString(R.string.e_));
                        controls.setSingleMiniProgressVisible(true);
                        // The mini bar shows the target position before the delayed runnable runs.
                        controls.mSingleMiniPB.setProgress(controls.mCurrentTime + seekOffset);
                        controls.postDelayed(controls.mDoubleTapSeekRunnable, 600L);
                        controls.postDelayed(controls.hideAction, 600L);
                    } else {
                        controls.switchPlayState();
                    }
                }
            } else {
                // A locked or live player skips the double-tap logic and passes every tap straight
                // to onSingleClick.
                controls.onSingleClick();
            }
        }
        // The tap is reported as consumed on every path, including when an overlay layout or the
        // float window blocks all handling.
        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Flings are not handled here.
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        if (!owner.mGestureEnabled) {
            return false;
        }
        if (owner.mDoubleFingerDown) {
            return false;
        }
        if (e1 == null || e2 == null) {
            return false;
        }
        // Page scrolling starts only outside fullscreen, before this drag has a mode, and when
        // vertical travel from the start exceeds horizontal; once set, mBeginScrolling holds until
        // the next onDown.
        boolean shouldScrollPage = !owner.mFullscreen && !owner.mBeginScrolling
                &&  !owner.mBeginTracking &&
                (Math.abs(e1.getRawX() - e2.getRawX())
                        < Math.abs(e1.getRawY() - e2.getRawY()));
        if (shouldScrollPage) {
            owner.mBeginScrolling = true;
        }
        if (owner.mBeginScrolling) {
            // Total travel from the down point in raw screen coordinates, minus what was already
            // applied, gives only the new increment. A finger 30 px above the start and then 50 px
            // above yields dy 30 and then 20, so scrollY grows by 50 in all.
            float dx = e1.getRawX() - e2.getRawX() - owner.mScrollDistanceX;
            float dy = e1.getRawY() - e2.getRawY() - owner.mScrollDistanceY;
            owner.mScrollDistanceX += dx;
            owner.mScrollDistanceY += dy;
            int deltaX = (int) (dx);
            int deltaY = (int) (dy);
            if (owner.mActionListener != null) {
                // Outside fullscreen a vertical drag scrolls the page container.
                MediaControlsDelegate controlsDelegate = ((MediaControlsManager) ((MediaControls) owner.mActionListener)
                        .mPlayerDelegate).mControlsDelegate;
                if (controlsDelegate != null) {
                    AwContents$9 contentsDelegate = (AwContents$9) controlsDelegate;
                    // The container moves from its current scroll position by the increment.
                    int scrollX = contentsDelegate.this$0.mContainerView.getScrollX() + deltaX;
                    int scrollY = contentsDelegate.this$0.mContainerView.getScrollY() + deltaY;
                    contentsDelegate.this$0.scrollContainerViewTo(scrollX, scrollY);
                }
            }
            // A page-scroll drag never reaches the player adjustments below.
            return false;
        }
        // Tracking starts once per drag, and only for drags that began in the valid range. The
        // first scroll event fixes the type: mostly horizontal seeks, vertical on the left half
        // sets brightness, and vertical on the right half sets volume.
        if (owner.mValidRange &&
                !owner.mBeginTracking &&
                !owner.mBeginScrolling) {
            owner.mBeginTracking = true;
            // Gesture types: 0 progress, 1 brightness, 2 volume.
            if (Math.abs(distanceX) >= Math.abs(distanceY)) {
                owner.mGestureType = 0;
            } else {
                if (e1.getX() < owner.mOwnerView.getWidth() / 2) {
                    owner.mGestureType = 1;
                } else {
                    owner.mGestureType = 2;
                }
            }
            if (owner.mActionListener != null) {
                int gestureType = owner.mGestureType;
                MediaControls controls = (MediaControls) owner.mActionListener;
                View firstEnterLayout = controls.mFirstEnterFullScreenLayout;
                FrameLayout moreInfoContainer = controls.mMoreInfoContainer;
                FrameLayout aboutGestureContainer = controls.mAboutGestureContainer;
                if ((firstEnterLayout == null || firstEnterLayout.getVisibility() != View.VISIBLE)
                        && (moreInfoContainer == null || moreInfoContainer.getVisibility() != View.VISIBLE)
                        && (aboutGestureContainer == null || aboutGestureContainer.getVisibility() != View.VISIBLE)
                        && !controls.mFloatWindowPlaying) {
                    controls.mDraggingProgress = true;
                    controls.removeDelayHiddenControls();
                    if (gestureType == 1) {
                        Context context = ((MediaControlsManager) controls.mPlayerDelegate).mContext;
                        float light = 0.5f;
                        if (context != null) {
                            Activity activity = ContextUtils.activityFromContext(context);
                            if (activity != null) {
                                try {
                                    // Values outside 0 to 1, including the platform's negative
                                    // no-override value, fall back to 0.5, as does any failure
                                    // while reading the window.
                                    float screenBrightness = activity.getWindow().getAttributes().screenBrightness;
                                    if (!(screenBrightness < 0.0f) && !(screenBrightness > 1.0f)) {
                                        light = screenBrightness;
                                    }
                                } catch (Throwable t) {
                                    // Keep the default brightness when the window is unavailable.
                                }
                            }
                        }
                        // The brightness view is created and added once, then reused by later
                        // drags.
                        if (controls.mGestureLightView == null) {
                            controls.mGestureLightView = new CommonGestureView(controls.getContext());
                            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                                    FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                            params.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
                            params.rightMargin = controls.dip2px(controls.getContext(), 44.0f);
                            controls.addView(controls.mGestureLightView, params);
                            controls.mGestureLightView.mVoiceImg.setImageResource(R.mipmap.a0);
                        }
                        // The starting level is kept so that every later move is applied relative
                        // to it, not added up step by step.
                        controls.mCurrentDownLight = light;
                        controls.mGestureLightView.setVisibility(View.VISIBLE);
                        controls.mGestureLightView.mProgressBar.setProgress((int) (light * 100.0f));
                    } else if (gestureType == 2) {
                        AudioManager audioManager = (AudioManager) controls.getContext()
                                .getSystemService(Context.AUDIO_SERVICE);
                        // Volume is taken as a fraction of the maximum: 6 of 15 gives 0.4 and a
                        // progress of 40.
                        float volume = (float) audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
                                / audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                        if (controls.mGestureVolumeView == null) {
                            controls.mGestureVolumeView = new CommonGestureView(controls.getContext());
                            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                                    FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                            params.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
                            params.leftMargin = controls.dip2px(controls.getContext(), 44.0f);
                            controls.addView(controls.mGestureVolumeView, params);
                        }
                        controls.mCurrentDownVolume = volume;
                        controls.mGestureVolumeView.mVoiceImg
                                .setImageResource(volume == 0.0f ? R.mipmap.a1 : R.mipmap.a2);
                        controls.mGestureVolumeView.setVisibility(View.VISIBLE);
                        controls.mGestureVolumeView.mProgressBar.setProgress((int) (volume * 100.0f));
                    } else {
                        // The start position is stored as an integer percent: 30 of 120 seconds
                        // gives 25. It is skipped when the duration is not positive, which avoids
                        // dividing by zero.
                        if (controls.mDuration > 0) {
                            controls.mTouchDownVideoProgress = controls.mCurrentTime * 100 / controls.mDuration;
                        }
                    }
                    controls.updateState();
                    if (gestureType == 1) {
                        // Passes a label for the chosen gesture type to AwDottingUtils.dotting.
                        AwDottingUtils.dotting("sslight", null);
                    } else if (gestureType == 2) {
                        AwDottingUtils.dotting("sssound", null);
                    } else {
                        AwDottingUtils.dotting("ssprogress", null);
                    }
                }
            }
        }
        // Drags that never began tracking do nothing further.
        if (!owner.mBeginTracking) {
            return false;
        }
        // Travel is measured from the down point in raw coordinates, horizontally for progress and
        // vertically otherwise. Its magnitude is forced to at least 1 px, and zero travel becomes
        // -1.
        float rawTravel = owner.mGestureType == 0 ? e2.getRawX() - e1.getRawX() : e2.getRawY() - e1.getRawY();
        float travel = rawTravel > 0 ? Math.max(rawTravel, 1.0f) : Math.min(rawTravel, -1.0f);
        int gestureType = owner.mGestureType;
        MediaControls controls = (MediaControls) owner.mActionListener;
        View firstEnterLayout = controls.mFirstEnterFullScreenLayout;
        FrameLayout moreInfoContainer = controls.mMoreInfoContainer;
        FrameLayout aboutGestureContainer = controls.mAboutGestureContainer;
        if ((firstEnterLayout == null || firstEnterLayout.getVisibility() != View.VISIBLE)
                && (moreInfoContainer == null || moreInfoContainer.getVisibility() != View.VISIBLE)
                && (aboutGestureContainer == null || aboutGestureContainer.getVisibility() != View.VISIBLE)
                && !controls.mFloatWindowPlaying) {
            if (gestureType == 1) {
                // The sign is flipped so that dragging up, which gives negative y travel, raises
                // the level.
                float delta = -travel;
                if (controls.mGestureLightView != null) {
                    // The step is a truncated percent of the controls' height: on a height of
                    // 1000, a 250 px drag up gives 25, so a start of 0.4 becomes 65 and the
                    // brightness is set to 0.65.
                    float step = (int) (delta * 100.0f / controls.getHeight());
                    float light = Math.max(Math.min(controls.mCurrentDownLight * 100.0f + step, 100.0f), 0.0f);
                    controls.mGestureLightView.mProgressBar.setProgress((int) light);
                    ((MediaControlsManager) controls.mPlayerDelegate)
                            .setScreenBrightness(controls.mPlayerId, light * 0.01f);
                }
            } else if (gestureType == 2) {
                float delta = -travel;
                if (controls.mGestureVolumeView != null) {
                    float step = (int) (delta * 100.0f / controls.getHeight());
                    float volume = Math.max(Math.min(controls.mCurrentDownVolume * 100.0f + step, 100.0f), 0.0f);
                    // Mute changes only when the volume crosses zero, so setMuted is not called on
                    // every move.
                    if (volume == 0.0f && !controls.mMuted) {
                        controls.mMuted = true;
                        ((MediaControlsManager) controls.mPlayerDelegate).setMuted(controls.mPlayerId, true, false);
                    }
                    if (volume > 0.0f && controls.mMuted) {
                        controls.mMuted = false;
                        ((MediaControlsManager) controls.mPlayerDelegate).setMuted(controls.mPlayerId, false, false);
                    }
                    controls.mGestureVolumeView.mVoiceImg
                            .setImageResource(volume == 0.0f ? R.mipmap.a1 : R.mipmap.a2);
                    controls.mGestureVolumeView.mProgressBar.setProgress((int) volume);
                    AudioManager audioManager = (AudioManager) controls.getContext()
                            .getSystemService(Context.AUDIO_SERVICE);
                    // The percent maps onto the stream's range with truncation: a maximum of 15 at
                    // 65 percent gives 9.75, set as 9.
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                            (int) (audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * (volume * 0.01f)),
                            AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
                }
                controls.updateState();
            } else {
                if (!controls.mLive) {
                    // A drag across the full width moves 50 percentage points: on a width of 1000,
                    // 200 px to the right gives 10, so a start of 25 percent seeks to 35 percent
                    // of 120 seconds, which is 42.
                    int offset = (int) (travel * 50.0f / controls.getWidth());
                    // The progress view and mini bar update only when setCurrentTime reports true.
                    if (controls.setCurrentTime(
                            (int) ((controls.mTouchDownVideoProgress + offset) * controls.mDuration * 0.01), true)) {
                        controls.gestureProgressChange();
                        CommonGestureProgressView progressView = controls.mGestureProgressView;
                        int currentTime = controls.mCurrentTime;
                        // The direction image changes only when the position differs from the one
                        // last shown.
                        if (progressView.mCurrentProgress != currentTime) {
                            progressView.updateLogoImage(currentTime > progressView.mCurrentProgress);
                        }
                        // Shown as [hh:]mm:ss.
                        DecimalFormat format = new DecimalFormat("00");
                        StringBuilder builder = new StringBuilder();
                        // For example, 3725 seconds gives 1 hour and a remainder of 125, shown as
                        // 01:02:05, while 125 seconds alone shows as 02:05.
                        int hours = currentTime / 3600;
                        if (hours > 0) {
                            builder.append(format.format(hours) + ":");
                        }
                        int rest = currentTime % 3600;
                        builder.append(format.format(rest / 60) + ":").append(format.format(rest % 60));
                        progressView.mTimeTxt.setText(builder.toString());
                        progressView.mCurrentProgress = currentTime;
                        controls.updateState();
                        controls.setControlsVisible(false, false, false, false);
                        controls.setSingleMiniProgressVisible(true);
                        controls.mSingleMiniPB.setProgress(controls.mCurrentTime);
                    }
                }
            }
        }
        // Every path of onScroll returns false.
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }
}
