/*
 * Turns the raw touch and gesture callbacks of a PlayerGestureView into callbacks for player
 * listeners. Down, single-tap, double-tap, long-press and two-finger double-tap events go through
 * PriorityGestureProcessor instances, where outside code registers listeners with a priority.
 * Scroll gestures go to three single-slot listeners, chosen by the action code the view passes.
 * The layer keeps a copy of the last ACTION_DOWN event so single-tap listeners, which are called
 * with no event of their own, still get the down position. It also tracks a running long press so
 * its end can be reported on up or cancel.
 */
package com.qiniu.qplayer2ext.commonplayer.layer.gesture

import android.content.Context
import android.view.MotionEvent
import android.view.View
import kotlin.Pair

/**
 * 【手势相关回调接口文件的设计】
 * 1、横向手势回调、纵向左侧回调、纵向右侧回调是互斥的，永远都只会回调其中一个，统一放在了此 Layer 层
 * 2、其他的 OnDoubleTapListener 回调、OnTwoFingerDoubleTapListener 回调、OnDownListener 回调等都是手势相关的，按优先级分发给外部注册的监听
 *
 */

class PlayerGestureLayer(
    context: Context
) : IPlayerGestureLayer {

    /**
     * Kept here so setResizableGestureListener can apply it again; the view itself only receives
     * the resulting enabled state.
     */
    private var mForbiddenResizeGesture: Boolean = false

    private var mGestureView: PlayerGestureView = PlayerGestureView(context)

    private var mOnTouchListener: OnTouchListener? = null

    private var mVerticalScrollLeftListener: VerticalScrollLeftListener? = null

    private var mVerticalScrollRightListener: VerticalScrollRightListener? = null

    private var mHorizontalScrollListener: HorizontalScrollListener? = null

    /**
     * Handed to the view once, in init; setResizableGestureListener swaps the outer listener
     * inside this forwarder and never on the view.
     */
    private val mInnerResizableGestureListener = LayerInnerResizableGestureListener()

    /**
     * Each processor is given a block that runs per listener and returns a Boolean, which the
     * listener interfaces describe as whether the event is consumed.
     */
    private val mSingleTapProcessor = PriorityGestureProcessor<OnSingleTapListener>()

    private val mDoubleTapProcessor = PriorityGestureProcessor<OnDoubleTapListener>()

    private val mLongPressProcessor = PriorityGestureProcessor<OnLongPressListener>()

    private val mDownProcessor = PriorityGestureProcessor<OnDownListener>()

    private val mTwoFingerDoubleTapProcessor = PriorityGestureProcessor<OnTwoFingerDoubleTapListener>()

    /**
     * Set true after long-press listeners run, and reset on the next ACTION_UP or ACTION_CANCEL,
     * so onLongPressEnd is sent at most once per long press.
     */
    private var mIsLongPressing = false

    /**
     * Every copy is obtained in onTouch and recycled here on single-tap confirm, long press,
     * cancel or the next down.
     */
    internal var mTouchDownEvent: MotionEvent? = null

    private val mTouchListener: PlayerGestureView.OnTouchGestureListener =
        object : PlayerGestureView.OnTouchGestureListener {

            // The block returns false, the not-consumed value, so no down listener claims the
            // event.
            override fun onDown(event: MotionEvent) {
                mDownProcessor.process {
                    it.onDown(event)
                    false
                }
            }

            // Passes the stored down copy, which is null if a cancel or long press in between
            // already dropped it. The processor result is ignored, and true is always returned to
            // the view.
            override fun onSingleTapConfirmed(): Boolean {
                mSingleTapProcessor.process {
                    it.onSingleTap(mTouchDownEvent)
                }
                mTouchDownEvent?.recycle()
                mTouchDownEvent = null
                return true
            }

            // Unlike the other tap callbacks, the processor result goes back to the view as this
            // method's result.
            override fun onDoubleTap(event: MotionEvent): Boolean {
                return mDoubleTapProcessor.process {
                    it.onDoubleTap(event)
                }
            }

            // The down copy is dropped here, so a single-tap confirm for the same touch would pass
            // null.
            override fun onLongPress(ev: MotionEvent) {
                mLongPressProcessor.process {
                    it.onLongPress(ev)
                }
                mIsLongPressing = true
                mTouchDownEvent?.recycle()
                mTouchDownEvent = null
            }

            override fun onTouch(ev: MotionEvent) {

                // The full action is compared, so only the first pointer's ACTION_DOWN matches;
                // ACTION_POINTER_DOWN carries a different value.
                if (ev.action == MotionEvent.ACTION_DOWN) {
                    // A copy is kept because onSingleTapConfirmed gets no event of its own, and
                    // single-tap listeners need the down position. A copy left from the last
                    // touch (a double tap or a scroll) is recycled first.
                    mTouchDownEvent?.recycle()
                    mTouchDownEvent = MotionEvent.obtain(ev)
                }

                // A cancel drops the down copy and tells all three scroll listeners to cancel,
                // whether or not a scroll was running.
                if (ev.action == MotionEvent.ACTION_CANCEL) {
                    mTouchDownEvent?.recycle()
                    mTouchDownEvent = null
                    mVerticalScrollLeftListener?.onCancel()
                    mVerticalScrollRightListener?.onCancel()
                    mHorizontalScrollListener?.onCancel()
                }


                // Example: a long press sets the flag; the following ACTION_UP reads true, clears
                // it and sends onLongPressEnd with false returned; a later ACTION_UP reads false
                // and sends nothing.
                if (ev.action == MotionEvent.ACTION_UP || ev.action == MotionEvent.ACTION_CANCEL) {
                    val isConsumeEvent = mIsLongPressing
                    mIsLongPressing = false
                    if (isConsumeEvent) {
                        mLongPressProcessor.process {
                            it.onLongPressEnd(ev)
                            false
                        }
                    }
                }

                // The raw touch listener runs last, after the layer's own bookkeeping for this
                // event.
                mOnTouchListener?.onTouch(ev)
            }

            // The action code acts only as a selector: ACTION_POINTER_DOWN picks the left vertical
            // listener, ACTION_POINTER_UP the right one, and ACTION_UP the horizontal one. Any
            // other value is dropped.
            override fun onScroll(action: Int, progress: Float, pointerCount: Int, point: Pair<Float, Float>) {
                when (action) {
                    MotionEvent.ACTION_POINTER_DOWN -> {
                        mVerticalScrollLeftListener?.onScroll(progress)
                    }

                    MotionEvent.ACTION_POINTER_UP -> {
                        mVerticalScrollRightListener?.onScroll(progress)
                    }

                    MotionEvent.ACTION_UP -> {
                        mHorizontalScrollListener?.onScroll(progress, point)
                    }
                }
            }

            // Same selector mapping as onScroll; start callbacks carry no progress.
            override fun onScrollStart(action: Int, progress: Float, point: Pair<Float, Float>) {
                when (action) {
                    MotionEvent.ACTION_POINTER_DOWN -> {
                        mVerticalScrollLeftListener?.onScrollStart()
                    }

                    MotionEvent.ACTION_POINTER_UP -> {
                        mVerticalScrollRightListener?.onScrollStart()
                    }

                    MotionEvent.ACTION_UP -> {
                        mHorizontalScrollListener?.onScrollStart()
                    }
                }
            }

            // Same selector mapping; only the horizontal listener also gets the point.
            override fun onScrollStop(action: Int, progress: Float, point: Pair<Float, Float>) {
                when (action) {
                    MotionEvent.ACTION_POINTER_DOWN -> {
                        mVerticalScrollLeftListener?.onScrollStop(progress)
                    }

                    MotionEvent.ACTION_POINTER_UP -> {
                        mVerticalScrollRightListener?.onScrollStop(progress)
                    }

                    MotionEvent.ACTION_UP -> {
                        mHorizontalScrollListener?.onScrollStop(progress, point)
                    }
                }
            }

            // No selector is given here, so all three scroll listeners get onCancel.
            override fun onScrollCancel() {
                mVerticalScrollLeftListener?.onCancel()
                mVerticalScrollRightListener?.onCancel()
                mHorizontalScrollListener?.onCancel()
            }

            // The processor result is ignored; nothing is returned to the view.
            override fun onTwoFingerDoubleTap() {
                mTwoFingerDoubleTapProcessor.process {
                    it.onTwoFingerDoubleTap()
                }
            }
        }

    /**
     * Moving, rotating and scaling are switched on here. Both listeners are attached exactly once;
     * later changes go through the layer's own fields.
     */
    init {
        mGestureView.apply {
            setGestureEnabled(true)
            setMovable(true)
            setRotatable(true)
            setScalable(true)
            setTouchGestureListener(mTouchListener)
            setResizableGestureListener(mInnerResizableGestureListener)
        }
    }

    /**
     * The priority is passed straight to the processor, which decides the order.
     */
    override fun addOnDoubleTapListener(listener: OnDoubleTapListener, priority: Int) {
        mDoubleTapProcessor.addProcessCallback(listener, priority)
    }

    override fun addOnDownListener(listener: OnDownListener, priority: Int) {
        mDownProcessor.addProcessCallback(listener, priority)
    }

    override fun addOnLongPressListener(listener: OnLongPressListener, priority: Int) {
        mLongPressProcessor.addProcessCallback(listener, priority)
    }

    override fun addOnSingleTapListener(listener: OnSingleTapListener, priority: Int) {
        mSingleTapProcessor.addProcessCallback(listener, priority)
    }

    override fun addOnTwoFingerDoubleTapListener(listener: OnTwoFingerDoubleTapListener, priority: Int) {
        mTwoFingerDoubleTapProcessor.addProcessCallback(listener, priority)
    }

    override fun forbiddenInnerTouchEvent(forbidden: Boolean) {
        mGestureView.forbiddenInnerTouchEvent(forbidden)
    }

    /**
     * Turning the flag off enables resize on the view even while no resizable listener is set.
     */
    override fun forbiddenResizeGesture(forbidden: Boolean) {
        mForbiddenResizeGesture = forbidden
        mGestureView.setResizeGestureEnabled(!forbidden)
    }

    /**
     * Reads the view's current size, which is 0 before the view has been laid out.
     */
    override fun getGestureHeight(): Int {
        return mGestureView.height
    }

    override fun getGestureWidth(): Int {
        return mGestureView.width
    }

    override val view: View
        get() = mGestureView

    override val isResizeGestureForbidden: Boolean
        get() = mForbiddenResizeGesture

    override fun removeOnDoubleTapListener(listener: OnDoubleTapListener) {
        mDoubleTapProcessor.removeProcessCallback(listener)
    }

    override fun removeOnDownListener(listener: OnDownListener) {
        mDownProcessor.removeProcessCallback(listener)
    }

    override fun removeOnLongPressListener(listener: OnLongPressListener) {
        mLongPressProcessor.removeProcessCallback(listener)
    }

    override fun removeOnSingleTapListener(listener: OnSingleTapListener) {
        mSingleTapProcessor.removeProcessCallback(listener)
    }

    override fun removeOnTwoFingerDoubleTapListener(listener: OnTwoFingerDoubleTapListener) {
        mTwoFingerDoubleTapProcessor.removeProcessCallback(listener)
    }

    /**
     * Single slot: a new listener replaces the old one, and null clears it.
     */
    override fun setHorizontalScrollListener(listener: HorizontalScrollListener?) {
        mHorizontalScrollListener = listener
    }

    override fun setOnTouchListener(listener: OnTouchListener?) {
        mOnTouchListener = listener
    }

    /**
     * Resize is enabled only for a non-null listener with the flag off. Example: flag true with a
     * listener gives disabled; flag false with null also gives disabled.
     */
    override fun setResizableGestureListener(listener: IOnResizableGestureListener?) {

        if (listener != null) {
            mGestureView.setResizeGestureEnabled(!mForbiddenResizeGesture)
        } else {
            mGestureView.setResizeGestureEnabled(false)
        }

        mInnerResizableGestureListener.setResizableGestureListener(listener)
    }

    /**
     * Single slot; selected in the scroll callbacks by ACTION_POINTER_DOWN.
     */
    override fun setVerticalScrollLeftListener(listener: VerticalScrollLeftListener?) {
        mVerticalScrollLeftListener = listener
    }

    /**
     * Single slot; selected in the scroll callbacks by ACTION_POINTER_UP.
     */
    override fun setVerticalScrollRightListener(listener: VerticalScrollRightListener?) {
        mVerticalScrollRightListener = listener
    }
}
