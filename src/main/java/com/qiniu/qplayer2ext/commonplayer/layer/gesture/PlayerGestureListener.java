/*
 * Turns GestureDetector scrolls into normalized drag events for a player surface and reports them
 * to an OnTouchGestureListener as start, progress and stop or cancel. handleScroll drops touches
 * that start near the edges and sends the rest to a horizontal or a vertical path by comparing the
 * step distances. Each path divides the total displacement since the first touch by the gesture
 * width or height. mInHorizontalMoving and mInVerticalMoving lock a gesture to its first
 * direction. GestureDetector has no up callback, so the owner must call onUp on finger release (or
 * cancel) to report the stop and clear both flags.
 */
package com.qiniu.qplayer2ext.commonplayer.layer.gesture;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.qiniu.qplayer2ext.commonplayer.layer.gesture.PlayerGestureView.OnTouchGestureListener;

import kotlin.Pair;

public class PlayerGestureListener extends GestureDetector.SimpleOnGestureListener {

    /**
     * A horizontal drag only begins once the finger has moved 1/20 of the width from the first
     * touch, e.g. 50 px on a 1000 px wide surface.
     */
    private static final float MIN_HORIZONTAL_PROGRESS_FACTOR = (1/20.0f);

    /**
     * Used both to normalize deltas and to place the edge margins and thirds; keep in step with
     * the view through setGestureSize.
     */
    private int mGestureWidth;
    private int mGestureHeight;

    private boolean mInVerticalMoving = false;
    private boolean mInHorizontalMoving = false;

    private OnTouchGestureListener mOnTouchGestureListener = null;

    /**
     * Last fraction sent to the listener; it is reported again on stop.
     */
    private float mProgressFactor = 0.0f;
    /**
     * Last action passed to onProgressChanged (1, 5 or 6); -1 until the first progress event.
     */
    private int mCurrentAction = -1;

    private boolean mEnableHorizontalGesture = true;

    public PlayerGestureListener(int gestureWidth, int gestureHeight) {
        mGestureWidth = gestureWidth;
        mGestureHeight = gestureHeight;
    }

    private void beginHorizontalDrag(float deltaFactorX, Pair<Float, Float> coord) {
        mProgressFactor = deltaFactorX;
        // action 1: horizontal scroll
        onStartTrackingTouch(1, mProgressFactor, coord);
    }

    /**
     * Despite its name this also ends vertical drags, since it reports mCurrentAction, the action
     * of the last progress event.
     */
    private void endHorizontalDrag(Pair<Float, Float> coord) {
        if (!mInHorizontalMoving && !mInVerticalMoving) {
            return;
        }
        onStopTrackingTouch(mCurrentAction, mProgressFactor, coord);
    }

    private float getDeltaFactorX(MotionEvent e1, MotionEvent e2) {
        // A zero or negative width yields 0 instead of dividing by zero.
        if (mGestureWidth <= 0) {
            return 0.0f;
        }
        // Measured from the first touch, not from the previous step: e1 x=100, e2 x=350, width
        // 1000 gives 0.25.
        return (e2.getX() - e1.getX()) / mGestureWidth;
    }

    private float getDeltaFactorY(MotionEvent e1, MotionEvent e2) {
        if (mGestureHeight <= 0) {
            return 0.0f;
        }
        return (e2.getY() - e1.getY()) / mGestureHeight;
    }

    private boolean handleScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        if (e1 == null || e2 == null) {
            return false;
        }

        // Start points in the margins are consumed without effect; for 1000x500 that is x<10,
        // x>950, y<50 or y>475.
        if (e1.getX() < (mGestureWidth * 0.01f)
                || e1.getX() > (mGestureWidth * 0.95f)
                || e1.getY() < (mGestureHeight * 0.10f)
                || e1.getY() > (mGestureHeight * 0.95f)) {
            return true;
        }

        // distanceX/Y are per-step deltas; the larger one picks the path, and an exact tie is not
        // handled.
        float distanceDiff = Math.abs(distanceY) - Math.abs(distanceX);
        if (distanceDiff > 0) {
            return onVerticalMove(e1, e2, distanceX, distanceY);
        } else if (distanceDiff < 0) {
            return onHorizontalMove(e1, e2, distanceX, distanceY);
        } else {
            return false;
        }
    }

    private void horizontalDrag(float deltaFactorX, int pointerCount, Pair<Float, Float> coord) {
        mProgressFactor = deltaFactorX;
        onProgressChanged(1, deltaFactorX, pointerCount, coord);
    }

    private boolean onHorizontalMove(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // A gesture already locked vertical never turns horizontal until onUp or cancel.
        if (mInVerticalMoving) {
            return false;
        }

        if (!mEnableHorizontalGesture) {
            return false;
        }

        float deltaFactorX = getDeltaFactorX(e1, e2);
        // The threshold applies only before the drag starts; once moving, small or zero fractions
        // are still reported.
        if (Math.abs(deltaFactorX) < MIN_HORIZONTAL_PROGRESS_FACTOR && !mInHorizontalMoving) {
            return false;
        }

        int pointerCount = Math.max(e1.getPointerCount(), e2.getPointerCount());
        // Start is reported once, at the first touch position, before the first progress event.
        if (!mInHorizontalMoving) {
            beginHorizontalDrag(deltaFactorX, new Pair(e1.getX(), e1.getY()));
        }

        float x = e2.getX();
        float y = e2.getY();
        horizontalDrag(deltaFactorX, pointerCount, new Pair(x, y));

        // Set only after the first progress event, so beginHorizontalDrag cannot run twice in one
        // gesture.
        if (!mInHorizontalMoving) {
            mInHorizontalMoving = true;
        }

        return false;
    }

    private void onProgressChanged(int action, float incFactorX, int pointerCount, Pair<Float, Float> coord) {
        mCurrentAction = action;
        // Local copy keeps the null check and the call on the same listener.
        OnTouchGestureListener listener = mOnTouchGestureListener;
        if (listener != null) {
            listener.onScroll(action, incFactorX, pointerCount, coord);
        }
    }

    private void onStartTrackingTouch(int action, float incFactorX, Pair<Float, Float> coord) {
        OnTouchGestureListener listener = mOnTouchGestureListener;
        if (listener != null) {
            listener.onScrollStart(action, incFactorX, coord);
        }
    }

    private void onStopTrackingTouch(int action, float incFactorX, Pair<Float, Float> coord) {
        OnTouchGestureListener listener = mOnTouchGestureListener;
        if (listener != null) {
            listener.onScrollStop(action, incFactorX, coord);
        }
    }

    private boolean onVerticalMove(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        if (mInHorizontalMoving) {
            return false;
        }

        int pointerCount = Math.max(e1.getPointerCount(), e2.getPointerCount());
        float e1X = e1.getX();
        float e2X = e2.getX();

        // Both start and current x must lie in the same outer third; for width 900, left is below
        // 300 and right above 600, and the middle third is ignored.
        float minVerticalX = mGestureWidth / 3.0f;
        if (e1X < minVerticalX && e2X < minVerticalX) {
            // action 5: vertical scroll in the left third
            float deltaFactorY = getDeltaFactorY(e1, e2);
            Pair<Float, Float> start = new Pair(e1.getX(), e1.getY());
            Pair<Float, Float> end = new Pair(e2.getX(), e2.getY());
            if (!mInVerticalMoving) {
                mInVerticalMoving = true;
                onStartTrackingTouch(5, deltaFactorY, start);
            }
            mProgressFactor = deltaFactorY;
            onProgressChanged(5, deltaFactorY, pointerCount, end);
        } else if (e1X > minVerticalX * 2 && e2X > minVerticalX * 2) {
            // action 6: vertical scroll in the right third
            float deltaFactorY = getDeltaFactorY(e1, e2);
            Pair<Float, Float> start = new Pair(e1.getX(), e1.getY());
            Pair<Float, Float> end = new Pair(e2.getX(), e2.getY());
            if (!mInVerticalMoving) {
                mInVerticalMoving = true;
                onStartTrackingTouch(6, deltaFactorY, start);
            }
            mProgressFactor = deltaFactorY;
            onProgressChanged(6, deltaFactorY, pointerCount, end);
        }

        return false;
    }

    /**
     * Reports cancel instead of stop and clears both locks; mCurrentAction and mProgressFactor
     * keep their last values.
     */
    public void cancel() {
        OnTouchGestureListener listener = mOnTouchGestureListener;
        if (listener != null) {
            listener.onScrollCancel();
        }
        mInHorizontalMoving = false;
        mInVerticalMoving = false;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        OnTouchGestureListener listener = mOnTouchGestureListener;
        if (listener != null) {
            return listener.onDoubleTap(e);
        }
        return super.onDoubleTap(e);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        OnTouchGestureListener listener = mOnTouchGestureListener;
        if (listener != null) {
            listener.onDown(e);
        }
        // Returns true whether or not a listener is set.
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        OnTouchGestureListener listener = mOnTouchGestureListener;
        if (listener != null) {
            listener.onLongPress(e);
        }
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        boolean handled = handleScroll(e1, e2, distanceX, distanceY);
        // TODO: handled的非阻断性
        if (handled) {
            return true;
        } else {
            return super.onScroll(e1, e2, distanceX, distanceY);
        }
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        OnTouchGestureListener listener = mOnTouchGestureListener;
        if (listener != null) {
            return listener.onSingleTapConfirmed();
        }
        return super.onSingleTapConfirmed(e);
    }

    public void onTouch(MotionEvent event) {
        OnTouchGestureListener listener = mOnTouchGestureListener;
        if (listener != null) {
            listener.onTouch(event);
        }
    }

    /**
     * Must be called by the owner on finger release, because GestureDetector does not deliver an
     * up callback to this class.
     */
    public boolean onUp(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        // Stop is sent before the flags are cleared, since endHorizontalDrag skips the report when
        // neither flag is set.
        endHorizontalDrag(new Pair(x, y));
        if (mInHorizontalMoving) {
            mInHorizontalMoving = false;
        }
        if (mInVerticalMoving) {
            mInVerticalMoving = false;
        }
        return false;
    }

    /**
     * Changes the normalization base and edge and third thresholds for later scroll events.
     */
    public void setGestureSize(int width, int height) {
        mGestureWidth = width;
        mGestureHeight = height;
    }

    /**
     * When disabled, onHorizontalMove returns at once and horizontal drags never start.
     */
    public void setHorizontalGestureEnabled(boolean enabled) {
        mEnableHorizontalGesture = enabled;
    }

    public void setTouchGestureListener(OnTouchGestureListener onTouchGestureListener) {
        mOnTouchGestureListener = onTouchGestureListener;
    }
}
