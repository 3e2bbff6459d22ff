/*
 * Turns raw touch events into player gestures and forwards them to an optional touch gesture
 * listener. A horizontal drag is reported as action 1, and a vertical drag on the left or right
 * third as action 5 or 6; taps, double taps, long presses and downs are passed through.
 * CustomGestureDetector gives every event to the nested listener before the platform detector,
 * handles cancel and up itself, and can drop move events. The listener's mInHorizontalMoving and
 * mInVerticalMoving flags lock one direction per touch, so callbacks run as start, then scroll,
 * then stop, and an up or cancel clears the lock. Drag values are fractions of the gesture width
 * or height.
 */
package com.qiniu.qplayer2ext.commonplayer.layer.gesture

import android.content.Context
import android.view.GestureDetector
import android.view.MotionEvent
import kotlin.math.abs
import kotlin.math.max

class CustomGestureDetector(
    context: Context,
    val mGestureListener: PlayerGestureListener,
    touchListener: PlayerGestureView.OnTouchGestureListener?
) : GestureDetector(context, mGestureListener) {
    private var mEnableGesture = true

    /**
     * Hands the touch listener to the gesture listener, which makes every callback; with null,
     * drags are still tracked but nothing is notified.
     */
    init {
        mGestureListener.setTouchGestureListener(touchListener)
    }


    /**
     * A cancel clears the drag flags before the event is forwarded. With gestures disabled, moves
     * never reach the platform detector, so no scroll can start, but taps still work.
     */
    override fun onTouchEvent(ev: MotionEvent): Boolean {
        if (ev.action == MotionEvent.ACTION_CANCEL) {
            mGestureListener.cancel()
        }
        mGestureListener.onTouch(ev)
        // onUp ends any drag and returns false, so the up still reaches the platform detector,
        // which needs it to confirm taps.
        return if (ev.action == MotionEvent.ACTION_UP && mGestureListener.onUp(ev)) {
            true
        } else if (ev.action == MotionEvent.ACTION_MOVE && !mEnableGesture) {
            false
        } else super.onTouchEvent(ev)
    }

    fun setGestureEnabled(enabled: Boolean) {
        mEnableGesture = enabled
    }

    fun setHorizontalGestureEnabled(enabled: Boolean) {
        mGestureListener.setHorizontalGestureEnabled(enabled)
    }

    class PlayerGestureListener(
        private var mGestureWidth: Int,
        private var mGestureHeight: Int
    ) :
        SimpleOnGestureListener() {

        private var mOnTouchGestureListener: PlayerGestureView.OnTouchGestureListener? = null
        /**
         * Holds the last reported drag value, so onScrollStop repeats what the final scroll sent.
         */
        private var mProgressFactor = 0f
        /**
         * Holds the action of the last progress callback (1, 5 or 6) and is reused by the stop
         * callback; it starts at -1.
         */
        private var mCurrentAction = -1
        private var mEnableHorizontalGesture = true
        var mInHorizontalMoving = false
        var mInVerticalMoving = false

        private fun beginHorizontalDrag(progress: Float, point: Pair<Float, Float>) {
            mProgressFactor = progress
            onStartTrackingTouch(1, progress, point)
        }

        /**
         * Sends stop for a drag in either direction, and must run in onUp before the flags are
         * cleared.
         */
        private fun endHorizontalDrag(point: Pair<Float, Float>) {
            if (mInHorizontalMoving || mInVerticalMoving) {
                onStopTrackingTouch(mCurrentAction, mProgressFactor, point)
            }
        }

        private fun getDeltaFactorX(e1: MotionEvent, e2: MotionEvent): Float {
            // Width 1000, start x 300, current x 450 gives 0.15; a leftward drag is negative, and
            // a width of zero or less gives 0.
            return if (mGestureWidth <= 0) 0f else (e2.x - e1.x) / mGestureWidth
        }

        private fun getDeltaFactorY(e1: MotionEvent, e2: MotionEvent): Float {
            return if (mGestureHeight <= 0) 0f else (e2.y - e1.y) / mGestureHeight
        }

        private fun handleScroll(
            e1: MotionEvent?,
            e2: MotionEvent?,
            distanceX: Float,
            distanceY: Float
        ): Boolean {
            if (e1 == null || e2 == null) {
                return false
            }

            // Touches starting near the edges are consumed without tracking
            if (e1.x < mGestureWidth * 0.01f || e1.x > mGestureWidth * 0.95f) {
                return true
            }

            // Height 1000: a scroll starting above y 100 or below y 950 returns true, so the
            // platform onScroll is skipped.
            if (e1.y < mGestureHeight * 0.1f || e1.y > mGestureHeight * 0.95f) {
                return true
            }

            // distanceX and distanceY are deltas since the previous scroll event. distanceY -8 and
            // distanceX 3 give 5, so the move is vertical, and equal deltas report nothing. The
            // flags stop a drag from switching direction.
            val factor = abs(distanceY) - abs(distanceX)

            return if (factor > 0) {
                onVerticalMove(e1, e2, distanceX, distanceY)
            } else if (factor < 0) {
                onHorizontalMove(e1, e2, distanceX, distanceY)
            } else {
                false
            }
        }

        private fun horizontalDrag(progress: Float, pointerCount: Int, point: Pair<Float, Float>) {
            mProgressFactor = progress
            onProgressChanged(1, progress, pointerCount, point)
        }

        private fun onHorizontalMove(
            e1: MotionEvent,
            e2: MotionEvent,
            distanceX: Float,
            distanceY: Float
        ): Boolean {
            if (mInVerticalMoving || !mEnableHorizontalGesture) {
                return false
            }
            val factor = getDeltaFactorX(e1, e2)
            // Width 1000 needs 20 px from the touch start before a drag begins. Once a drag has
            // begun, any value is reported, even back near zero.
            if (abs(factor) < MIN_HORIZONTAL_PROGRESS_FACTOR && !mInHorizontalMoving) {
                return false
            }

            val pointerCount = max(e1.pointerCount, e2.pointerCount)

            // The start callback gets the first touch point, and each scroll callback gets the
            // current point.
            if (!mInHorizontalMoving) {
                beginHorizontalDrag(factor, Pair(e1.x, e1.y))
            }
            horizontalDrag(factor, pointerCount, Pair(e2.x, e2.y))

            if (!mInHorizontalMoving) {
                mInHorizontalMoving = true
            }

            return false
        }

        private fun onProgressChanged(
            action: Int,
            value: Float,
            fingers: Int,
            point: Pair<Float, Float>
        ) {
            mCurrentAction = action
            mOnTouchGestureListener?.onScroll(action, value, fingers, point)
        }

        private fun onStartTrackingTouch(action: Int, value: Float, point: Pair<Float, Float>) {
            mOnTouchGestureListener?.onScrollStart(action, value, point)
        }

        private fun onStopTrackingTouch(action: Int, value: Float, point: Pair<Float, Float>) {
            mOnTouchGestureListener?.onScrollStop(action, value, point)
        }

        private fun onVerticalMove(
            e1: MotionEvent,
            e2: MotionEvent,
            distanceX: Float,
            distanceY: Float
        ): Boolean {
            // A horizontal drag already under way blocks vertical handling until up or cancel.
            if (mInHorizontalMoving) {
                return false
            }
            var factor: Float

            var action = -1
            var pointerCount = max(e1.pointerCount, e2.pointerCount)

            // Integer division: width 1000 gives 333, so the left strip is x < 333 and the right
            // strip is x > 666. A drag in the middle, or one that crosses a strip edge, reports
            // nothing. The Y value grows downward, so a swipe up is negative.
            val thirdWidth = mGestureWidth / 3
            if (e1.x < thirdWidth && e2.x < thirdWidth) {
                factor = getDeltaFactorY(e1, e2)
                action = 5
                if (!mInVerticalMoving) {
                    mInVerticalMoving = true
                    onStartTrackingTouch(action, factor, Pair(e1.x, e1.y))
                }
                mProgressFactor = factor
                onProgressChanged(action, factor, pointerCount, Pair(e2.x, e2.y))
            } else if (e1.x > 2 * thirdWidth && e2.x > 2 * thirdWidth) {
                factor = getDeltaFactorY(e1, e2)
                action = 6
                if (!mInVerticalMoving) {
                    mInVerticalMoving = true
                    onStartTrackingTouch(action, factor, Pair(e1.x, e1.y))
                }
                mProgressFactor = factor
                onProgressChanged(action, factor, pointerCount, Pair(e2.x, e2.y))
            }

            return false
        }

        /**
         * Notifies onScrollCancel even when no drag is under way, and sends no stop.
         */
        internal fun cancel() {
            mOnTouchGestureListener?.onScrollCancel()
            mInHorizontalMoving = false
            mInVerticalMoving = false
        }

        override fun onDoubleTap(e: MotionEvent): Boolean {
            // Falls back to the platform default only when no touch listener is set.
            return mOnTouchGestureListener?.onDoubleTap(e) ?: super.onDoubleTap(e)
        }

        override fun onDown(e: MotionEvent): Boolean {
            mOnTouchGestureListener?.onDown(e)
            // Returning true keeps the platform detector delivering the later scroll and tap
            // callbacks for this touch.
            return true
        }

        override fun onLongPress(e: MotionEvent) {
            mOnTouchGestureListener?.onLongPress(e)
        }

        override fun onScroll(
            e1: MotionEvent,
            e2: MotionEvent,
            distanceX: Float,
            distanceY: Float
        ): Boolean {
            return if (handleScroll(e1, e2, distanceX, distanceY)) {
                true
            } else {
                super.onScroll(e1, e2, distanceX, distanceY)
            }
        }

        override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
            return mOnTouchGestureListener?.onSingleTapConfirmed() ?: super.onSingleTapConfirmed(e)
        }

        fun onTouch(ev: MotionEvent) {
            mOnTouchGestureListener?.onTouch(ev)
        }

        /**
         * Always returns false, so CustomGestureDetector still passes the up to the platform
         * detector.
         */
        fun onUp(e: MotionEvent): Boolean {
            endHorizontalDrag(Pair(e.x, e.y))
            if (mInHorizontalMoving) {
                mInHorizontalMoving = false
                return false
            }
            if (mInVerticalMoving) {
                mInVerticalMoving = false
                return false
            }
            return false
        }

        /**
         * Drag fractions and the edge and strip bounds are measured against these values, so they
         * must match the touch area's size.
         */
        fun setGestureSize(width: Int, height: Int) {
            mGestureWidth = width
            mGestureHeight = height
        }

        fun setHorizontalGestureEnabled(enabled: Boolean) {
            mEnableHorizontalGesture = enabled
        }

        fun setTouchGestureListener(onTouchGestureListener: PlayerGestureView.OnTouchGestureListener?) {
            mOnTouchGestureListener = onTouchGestureListener
        }

        companion object {
            /**
             * A fraction of the gesture width, so the pixel threshold scales with the view.
             */
            private const val MIN_HORIZONTAL_PROGRESS_FACTOR = 0.02f
        }
    }
}
