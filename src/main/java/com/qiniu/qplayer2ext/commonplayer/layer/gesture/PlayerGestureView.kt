/*
 * Claims every touch sequence unless forbiddenInnerTouchEvent is set; in that case it takes none.
 * Each event is first checked for a two-finger double tap. When resize gestures are enabled and a
 * resizable listener is set, the event then goes to the scale, rotate and move detectors. Finally
 * it always goes to the single-finger CustomGestureDetector. setResizableGestureListener builds or
 * clears those three detectors, and the movable, rotatable and scalable flags pick which of them
 * see events.
 */
package com.qiniu.qplayer2ext.commonplayer.layer.gesture

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import android.view.ViewConfiguration
import com.qiniu.qplayer2ext.commonplayer.layer.gesture.detector.RotateGestureDetector

/**
 * 手势区域：单指手势交给 CustomGestureDetector（点击、双击、长按、横向/左右竖向拖动），
 * 双指手势在开启缩放手势时交给缩放、旋转、移动检测，并检测双指双击。
 */
class PlayerGestureView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : View(context, attrs) {

    interface OnTouchGestureListener {
        fun onDown(event: MotionEvent)
        fun onSingleTapConfirmed(): Boolean
        fun onDoubleTap(event: MotionEvent): Boolean
        fun onLongPress(ev: MotionEvent)
        fun onTouch(ev: MotionEvent)
        fun onScroll(action: Int, progress: Float, pointerCount: Int, point: Pair<Float, Float>)
        fun onScrollStart(action: Int, progress: Float, point: Pair<Float, Float>)
        fun onScrollStop(action: Int, progress: Float, point: Pair<Float, Float>)
        fun onScrollCancel()
        fun onTwoFingerDoubleTap()
    }

    /**
     * Starts with size 0 by 0; onSizeChanged gives it the real size once the view is laid out.
     */
    private val mPlayerGestureListener = CustomGestureDetector.PlayerGestureListener(0, 0)
    private val mGestureDetector = CustomGestureDetector(context, mPlayerGestureListener, null)
    private var mTouchGestureListener: OnTouchGestureListener? = null

    private var mResizableGestureListener: IOnResizableGestureListener? = null
    private var mScaleGestureDetector: ScaleGestureDetector? = null
    private var mRotateGestureDetector: RotateGestureDetector? = null
    private var mMoveGestureDetector: GestureDetector? = null
    /**
     * The move, rotate and scale flags each gate one detector in onTouchEvent, and all three start
     * off.
     */
    private var mMovable = false
    private var mRotatable = false
    private var mScalable = false
    private var mResizeGestureEnabled = false
    /**
     * True from the second finger going down until ACTION_UP or ACTION_CANCEL. It brackets the
     * start and end callbacks and gates the move detector.
     */
    private var mInResizableGesture = false
    private var mForbiddenInnerTouchEvent = false

    /**
     * Here and in mLastTwoFingerTapTime, 0 means none: no two-finger down pending, and no first
     * tap waiting for its pair.
     */
    private var mTwoFingerDownTime = 0L
    private var mLastTwoFingerTapTime = 0L

    fun setGestureEnabled(enabled: Boolean) {
        mGestureDetector.setGestureEnabled(enabled)
    }

    fun setMovable(movable: Boolean) {
        mMovable = movable
    }

    fun setRotatable(rotatable: Boolean) {
        mRotatable = rotatable
    }

    fun setScalable(scalable: Boolean) {
        mScalable = scalable
    }

    fun setTouchGestureListener(listener: OnTouchGestureListener?) {
        mTouchGestureListener = listener
        mPlayerGestureListener.setTouchGestureListener(listener)
    }

    /**
     * The detectors are rebuilt on each call, which drops any gesture in progress; null clears all
     * three.
     */
    fun setResizableGestureListener(listener: IOnResizableGestureListener?) {
        mResizableGestureListener = listener
        mScaleGestureDetector = listener?.let { ScaleGestureDetector(context, it) }
        mRotateGestureDetector = listener?.let { RotateGestureDetector(it) }
        mMoveGestureDetector = listener?.let { GestureDetector(context, it) }
    }

    /**
     * true 时本视图不处理任何触摸事件，事件交给下层视图
     */
    fun forbiddenInnerTouchEvent(forbidden: Boolean) {
        mForbiddenInnerTouchEvent = forbidden
    }

    fun setResizeGestureEnabled(enabled: Boolean) {
        mResizeGestureEnabled = enabled
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        mPlayerGestureListener.setGestureSize(w, h)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Returning false declines the whole sequence, so its later events go to the views below.
        if (mForbiddenInnerTouchEvent) {
            return false
        }
        // Runs outside the resize block, so a two-finger double tap is found even with resize
        // gestures off.
        detectTwoFingerDoubleTap(event)
        val listener = mResizableGestureListener
        if (mResizeGestureEnabled && listener != null) {
            if (event.actionMasked == MotionEvent.ACTION_POINTER_DOWN && event.pointerCount == 2 && !mInResizableGesture) {
                mInResizableGesture = true
                listener.onResizableGestureStart(event)
            }
            if (mScalable) mScaleGestureDetector?.onTouchEvent(event)
            if (mRotatable) mRotateGestureDetector?.onTouchEvent(event)
            // Move detection runs only inside a two-finger gesture, so one-finger drags never
            // reach the move detector.
            if (mMovable && mInResizableGesture) mMoveGestureDetector?.onTouchEvent(event)
            // Lifting one of two fingers does not end the gesture; only the last finger's
            // ACTION_UP or a cancel does.
            if ((event.actionMasked == MotionEvent.ACTION_UP || event.actionMasked == MotionEvent.ACTION_CANCEL) && mInResizableGesture) {
                mInResizableGesture = false
                listener.onResizableGestureEnd(event)
            }
        }
        mGestureDetector.onTouchEvent(event)
        return true
    }

    /**
     * 两次双指轻点（两指按下到抬起不超过长按时间），间隔不超过双击时间
     */
    private fun detectTwoFingerDoubleTap(event: MotionEvent) {
        if (event.actionMasked == MotionEvent.ACTION_POINTER_DOWN && event.pointerCount == 2) {
            mTwoFingerDownTime = event.eventTime
        } else if (event.actionMasked == MotionEvent.ACTION_POINTER_UP && event.pointerCount == 2
            && mTwoFingerDownTime > 0 && event.eventTime - mTwoFingerDownTime < ViewConfiguration.getLongPressTimeout()) {
            // A second tap within the double-tap timeout of the first fires the callback and
            // resets, so a third tap starts a new pair.
            if (mLastTwoFingerTapTime > 0 && event.eventTime - mLastTwoFingerTapTime < ViewConfiguration.getDoubleTapTimeout()) {
                mLastTwoFingerTapTime = 0
                mTouchGestureListener?.onTwoFingerDoubleTap()
            } else {
                mLastTwoFingerTapTime = event.eventTime
            }
            mTwoFingerDownTime = 0
        }
    }
}
