/*
 * Measures the angle of the line from pointer 0 to pointer 1 on each move and hands the change
 * since the last accepted angle to the listener. A rotation runs only if onRotateBegin accepted
 * it.
 */
package com.qiniu.qplayer2ext.commonplayer.layer.gesture.detector

import android.view.MotionEvent
import kotlin.math.atan2

/**
 * 双指旋转检测：两指连线的角度变化，rotationDegreesDelta 为上一次回调以来转过的角度（逆时针为正）
 */
class RotateGestureDetector(private val mListener: OnRotateGestureListener) {

    interface OnRotateGestureListener {
        fun onRotate(detector: RotateGestureDetector): Boolean
        fun onRotateBegin(detector: RotateGestureDetector): Boolean
        fun onRotateEnd(detector: RotateGestureDetector)
    }

    var rotationDegreesDelta = 0f
        private set

    private var mPrevAngle = 0f
    private var mInProgress = false

    private fun angle(ev: MotionEvent): Float {
        val dx = ev.getX(1) - ev.getX(0)
        val dy = ev.getY(1) - ev.getY(0)
        return Math.toDegrees(atan2(dy.toDouble(), dx.toDouble())).toFloat()
    }

    fun onTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            // Only the second finger starts a rotation; a third finger going down does not reset
            // it.
            MotionEvent.ACTION_POINTER_DOWN -> if (ev.pointerCount == 2) {
                mPrevAngle = angle(ev)
                rotationDegreesDelta = 0f
                mInProgress = mListener.onRotateBegin(this)
            }
            MotionEvent.ACTION_MOVE -> if (mInProgress && ev.pointerCount >= 2) {
                val current = angle(ev)
                // Example: previous angle 30, now 20, gives a delta of 10, positive for a
                // counterclockwise turn on a screen whose y axis points down.
                rotationDegreesDelta = mPrevAngle - current
                // the change is kept until a callback takes it
                if (mListener.onRotate(this)) {
                    mPrevAngle = current
                }
            }
            // Any pointer lifting ends the rotation, even if two fingers remain down.
            MotionEvent.ACTION_POINTER_UP, MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> if (mInProgress) {
                mInProgress = false
                mListener.onRotateEnd(this)
            }
        }
        return true
    }
}
