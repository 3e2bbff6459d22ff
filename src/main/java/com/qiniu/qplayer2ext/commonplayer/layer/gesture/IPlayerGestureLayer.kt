/*
 * Declares what a player gesture layer offers: scroll listeners for horizontal drags and the left
 * and right vertical strips, the gesture area size, switches for resize and inner touch handling,
 * and paired add and remove calls for tap, down and long-press listeners. Each add call takes a
 * priority that defaults to 2.
 */
package com.qiniu.qplayer2ext.commonplayer.layer.gesture

import com.qiniu.qplayer2ext.commonplayer.layer.IPlayerLayer

/**
 * Every setter here accepts null, while each add method has a matching remove method taking the
 * same listener instance.
 */
interface IPlayerGestureLayer : IPlayerLayer {

    /**
     * 设置水平滚动监听
     */
    fun setHorizontalScrollListener(listener: HorizontalScrollListener?)

    /**
     * 设置左侧竖直滚动监听
     */
    fun setVerticalScrollLeftListener(listener: VerticalScrollLeftListener?)

    /**
     * 设置右侧竖直滚动监听
     */
    fun setVerticalScrollRightListener(listener: VerticalScrollRightListener?)

    /**
     * 设置触控监听
     */
    fun setOnTouchListener(listener: OnTouchListener?)

    /**
     * 获取手势监听区域的宽高
     */
    fun getGestureWidth(): Int

    /**
     * The height half of the gesture area size read alongside getGestureWidth.
     */
    fun getGestureHeight(): Int

    /**
     * The flag set here is what isResizeGestureForbidden reports.
     */
    fun forbiddenResizeGesture(forbidden: Boolean)

    /**
     * Takes a nullable listener, like the scroll listener setters above.
     */
    fun setResizableGestureListener(listener: IOnResizableGestureListener?)

    /**
     * 是否禁用了缩放手势
     */
    val isResizeGestureForbidden: Boolean

    /**
     * Takes a single flag in the same way as forbiddenResizeGesture, but has no matching property
     * for reading it back.
     */
    fun forbiddenInnerTouchEvent(forbidden: Boolean)

    /**
     * 监听双击
     */
    fun addOnDoubleTapListener(listener: OnDoubleTapListener, priority: Int = 2)

    /**
     * 移除监听双击
     */
    fun removeOnDoubleTapListener(listener: OnDoubleTapListener)

    /**
     * 监听 down事件
     */
    fun addOnDownListener(listener: OnDownListener, priority: Int = 2)

    /**
     * 移除监听 down事件
     */
    fun removeOnDownListener(listener: OnDownListener)

    /**
     * 监听长按事件
     */
    fun addOnLongPressListener(listener: OnLongPressListener, priority: Int = 2)

    /**
     * 移除监听长按事件
     */
    fun removeOnLongPressListener(listener: OnLongPressListener)

    /**
     * 监听双指双击事件
     */
    fun addOnTwoFingerDoubleTapListener(listener: OnTwoFingerDoubleTapListener, priority: Int = 2)

    /**
     * 移除监听双指双击事件
     */
    fun removeOnTwoFingerDoubleTapListener(listener: OnTwoFingerDoubleTapListener)

    /**
     * 监听单击事件
     */
    fun addOnSingleTapListener(listener: OnSingleTapListener, priority: Int = 2)

    /**
     * 移除监听单击事件
     */
    fun removeOnSingleTapListener(listener: OnSingleTapListener)


}
