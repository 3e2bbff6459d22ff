/*
 * Forwards every resizable-gesture callback (scale, rotate and the basic gesture callbacks) to one
 * optional delegate set through setResizableGestureListener. With no delegate, boolean callbacks
 * return false and void callbacks do nothing, so the object can be registered with detectors
 * before any delegate exists. Swapping or clearing the delegate at any time changes where later
 * events go.
 */
package com.qiniu.qplayer2ext.commonplayer.layer.gesture;

import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.annotation.NonNull;

import com.qiniu.qplayer2ext.commonplayer.layer.gesture.detector.RotateGestureDetector;

public class LayerInnerResizableGestureListener implements IOnResizableGestureListener {

    /**
     * Target of every forwarded callback; null until set, and setting it back to null makes all
     * callbacks inert again.
     */
    private IOnResizableGestureListener mResizableGestureListener = null;

    @Override
    public void onResizableGestureStart(MotionEvent event) {
        if (mResizableGestureListener != null) {
            mResizableGestureListener.onResizableGestureStart(event);
        }
    }

    @Override
    public void onResizableGestureEnd(MotionEvent event) {
        if (mResizableGestureListener != null) {
            mResizableGestureListener.onResizableGestureEnd(event);
        }
    }

    @Override
    public boolean onScale(@NonNull ScaleGestureDetector detector) {
        // Returning the delegate's result lets the delegate decide whether the scale factor is
        // consumed; false without a delegate.
        if (mResizableGestureListener != null) {
            return mResizableGestureListener.onScale(detector);
        }
        return false;
    }

    @Override
    public boolean onScaleBegin(@NonNull ScaleGestureDetector detector) {
        if (mResizableGestureListener != null) {
            // False without a delegate, which tells the scale detector not to continue this scale
            // gesture.
            return mResizableGestureListener.onScaleBegin(detector);
        }
        return false;
    }

    @Override
    public void onScaleEnd(@NonNull ScaleGestureDetector detector) {
        if (mResizableGestureListener != null) {
            mResizableGestureListener.onScaleEnd(detector);
        }
    }

    @Override
    public boolean onDown(@NonNull MotionEvent event) {
        // False without a delegate means the down event is reported as not consumed.
        if (mResizableGestureListener != null) {
            return mResizableGestureListener.onDown(event);
        }
        return false;
    }

    @Override
    public void onShowPress(@NonNull MotionEvent event) {
        if (mResizableGestureListener != null) {
            mResizableGestureListener.onShowPress(event);
        }
    }

    @Override
    public boolean onSingleTapUp(@NonNull MotionEvent event) {
        if (mResizableGestureListener != null) {
            return mResizableGestureListener.onSingleTapUp(event);
        }
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        if (mResizableGestureListener != null) {
            return mResizableGestureListener.onScroll(e1, e2, distanceX, distanceY);
        }
        return false;
    }

    @Override
    public void onLongPress(@NonNull MotionEvent event) {
        if (mResizableGestureListener != null) {
            mResizableGestureListener.onLongPress(event);
        }
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if (mResizableGestureListener != null) {
            return mResizableGestureListener.onFling(e1, e2, velocityX, velocityY);
        }
        return false;
    }

    @Override
    public boolean onRotate(RotateGestureDetector detector) {
        if (mResizableGestureListener != null) {
            return mResizableGestureListener.onRotate(detector);
        }
        return false;
    }

    @Override
    public boolean onRotateBegin(RotateGestureDetector detector) {
        if (mResizableGestureListener != null) {
            return mResizableGestureListener.onRotateBegin(detector);
        }
        return false;
    }

    @Override
    public void onRotateEnd(RotateGestureDetector detector) {
        if (mResizableGestureListener != null) {
            mResizableGestureListener.onRotateEnd(detector);
        }
    }

    /**
     * Accepts null, which detaches the current delegate.
     */
    public void setResizableGestureListener(IOnResizableGestureListener listener) {
        mResizableGestureListener = listener;
    }
}
