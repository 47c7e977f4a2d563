/*
 * Holds the gesture detectors and the per-gesture flags for the video controls. The scale listener
 * casts mActionListener to MediaControls, so pinching only works when the listener passed in is a
 * MediaControls. onScaleBegin records the starting scale and video size, and each later onScale
 * derives the size from them, so the two must come in that order within one pinch.
 */
package org.chromium.android_webview.extension.media;

import android.content.Context;
import android.graphics.PointF;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.FrameLayout;

/**
 * The gestures over the video. The owner view (MediaControls) hands one-finger events to
 * mGestureDetector, which runs MediaGestureListener, and two-finger events to
 * mScaleGestureDetector, whose pinch zooms the video in fullscreen. The per-gesture state lives
 * here for both and for the owner's own pan and rotate.
 */
public class MediaGesture {
    /** Implemented by the controls the gestures act on. */
    public interface OnMediaActionListener {
    }

    /** Bounds of the pinch zoom, relative to the video's fitted size. */
    public static final float MIN_VIDEO_SCALE = 0.5f;
    public static final float MAX_VIDEO_SCALE = 3.0f;

    public View mOwnerView;
    public OnMediaActionListener mActionListener;
    public GestureDetector mGestureDetector;
    public ScaleGestureDetector mScaleGestureDetector;

    public boolean mGestureEnabled;
    public boolean mFullscreen;
    public boolean mDoubleFingerDown;
    public boolean mValidRange;
    public boolean mBeginTracking;
    public boolean mBeginScrolling;
    public int mGestureType;
    public float mScrollDistanceX;
    public float mScrollDistanceY;
    /** Set by a pinch; the tap that ends it is ignored. A new touch clears it. */
    public boolean mBeginScaling;
    public boolean mBeginTranslating;
    /**
     * Allocated once with the gesture and reused, so it is never null.
     */
    public PointF mPrevTranslateCenterPoint = new PointF();
    public boolean mBeginRotating;
    public float mPrevRotateAngle;

    public MediaGesture(View ownerView, OnMediaActionListener actionListener) {
        mOwnerView = ownerView;
        mActionListener = actionListener;
        Context context = ownerView.getContext();
        // ACTION_DOWN is handled before super.onTouchEvent, so the detector and
        // MediaGestureListener already see the cleared flag for the new touch.
        mGestureDetector = new GestureDetector(context, new MediaGestureListener(this)) {
            @Override
            public boolean onTouchEvent(MotionEvent event) {
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    mBeginScaling = false;
                }
                return super.onTouchEvent(event);
            }
        };
        // ScaleListener is an inner class, so it reads and writes this gesture's fields directly.
        mScaleGestureDetector = new ScaleGestureDetector(context, new ScaleListener());
    }

    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        private float mBeginScale;

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            MediaControls controls = (MediaControls) mActionListener;
            // Returning false rejects the pinch, so ScaleGestureDetector sends no onScale for it;
            // inline, or with gestures off, a pinch never resizes the video.
            if (!mGestureEnabled || !controls.mFullscreen) {
                return false;
            }
            mBeginScaling = true;
            // The sizes are read as currently laid out, so a second pinch starts from the size the
            // first one left.
            mBeginScale = controls.mVideoScale;
            controls.mVideoScaleBeginWidth = controls.mVideoView.getWidth();
            controls.mVideoScaleBeginHeight = controls.mVideoView.getHeight();
            return true;
        }

        /**
         * Resizes the video about its centre to its size at the start of the pinch times the
         * change of scale, the scale kept within MIN_VIDEO_SCALE and MAX_VIDEO_SCALE. Like a pan,
         * it marks the video as moved so that revertScreen undoes it.
         */
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            MediaControls controls = (MediaControls) mActionListener;
            // For example, an mVideoScale of 2.5 and a factor of 1.5 give 3.75, which is clamped
            // to 3.0; 0.4 would be raised to 0.5.
            controls.mVideoScale = Math.max(MIN_VIDEO_SCALE,
                    Math.min(controls.mVideoScale * detector.getScaleFactor(), MAX_VIDEO_SCALE));
            // change is the total scale since the pinch began, not the step, so sizes always come
            // from the stored start size and rounding does not build up; e.g. start scale 1.0,
            // start width 1000px and scale 1.5 give 1500px.
            float change = controls.mVideoScale / mBeginScale;
            FrameLayout.LayoutParams layoutParams =
                    (FrameLayout.LayoutParams) controls.mVideoView.getLayoutParams();
            layoutParams.width = (int) (controls.mVideoScaleBeginWidth * change);
            layoutParams.height = (int) (controls.mVideoScaleBeginHeight * change);
            layoutParams.gravity = Gravity.CENTER;
            controls.mVideoView.setLayoutParams(layoutParams);
            // Only the step that first sets mRevertScreenShown calls setControlsVisible; while the
            // flag stays true, later steps only resize.
            if (!controls.mRevertScreenShown) {
                controls.mRevertScreenShown = true;
                controls.setControlsVisible(true, true, true, true);
            }
            // Returning true makes the detector measure the next factor from this event, which the
            // step-wise multiply above relies on.
            return true;
        }
    }
}
