package com.minevik.hosekeeper.utils

// DragCloseHelper(activity): drag a picture down/up to close. attach(parent, child): the child moves
// with the finger and the parent's background fades; setZoomable(b): the child also shrinks while
// dragged; setListener(Listener); handleTouch(event): true while a drag owns the touch.
// Listener.canDrag() answers "is the content busy" (scrolling, zoomed): true leaves the touch to the
// content and starts no drag. Released past a fifth of the child's height → onDismiss(zoomable),
// else it springs back → onShow(); onHide() when a drag starts, onDrag(offset) while dragging.

import android.app.Activity
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import kotlin.math.abs

class DragCloseHelper(activity: Activity) {

    interface Listener {
        fun onShow()
        fun onHide()
        fun onDismiss(zoomMode: Boolean)
        fun onDrag(offset: Float)
        fun canDrag(): Boolean
    }

    private val touchSlop = ViewConfiguration.get(activity).scaledTouchSlop
    private var zoomable = false
    private var parent: View? = null
    private var child: View? = null
    private var listener: Listener? = null
    private var downX = 0f
    private var downY = 0f
    private var dragging = false

    fun setZoomable(zoomable: Boolean) {
        this.zoomable = zoomable
    }

    fun attach(parent: View, child: View) {
        this.parent = parent
        this.child = child
    }

    fun setListener(listener: Listener) {
        this.listener = listener
    }

    fun handleTouch(event: MotionEvent): Boolean {
        val child = child ?: return false
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = event.rawX
                downY = event.rawY
                dragging = false
            }
            MotionEvent.ACTION_MOVE -> {
                val dy = event.rawY - downY
                if (!dragging) {
                    if (event.pointerCount > 1 || abs(dy) < touchSlop || abs(dy) < abs(event.rawX - downX)) return false
                    if (listener?.canDrag() == true) return false
                    dragging = true
                    listener?.onHide()
                }
                move(child, dy)
                listener?.onDrag(dy)
                return true
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                if (!dragging) return false
                dragging = false
                val limit = if (child.height > 0) child.height / 5f else 300f
                if (event.actionMasked == MotionEvent.ACTION_UP && abs(event.rawY - downY) > limit) {
                    listener?.onDismiss(zoomable)
                } else {
                    move(child, 0f)
                    listener?.onShow()
                }
                return true
            }
        }
        return false
    }

    private fun move(child: View, dy: Float) {
        child.translationY = dy
        val height = if (child.height > 0) child.height.toFloat() else 1000f
        val fraction = (abs(dy) / height).coerceIn(0f, 1f)
        if (zoomable) {
            child.scaleX = 1f - fraction / 2
            child.scaleY = 1f - fraction / 2
        }
        parent?.background?.alpha = (255 * (1f - fraction)).toInt()
    }
}
