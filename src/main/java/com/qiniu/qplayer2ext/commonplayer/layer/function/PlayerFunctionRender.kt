/*
 * Hosts player function widgets as children of a RelativeLayout, and plays their enter and exit
 * animations. Each shown widget gets a RenderElement: a full-size background view with the
 * widget's content view directly above it. mLastIndexByFunctionType keeps the stacks of higher
 * function types above lower ones. showWidget resolves alignment rules and default animations,
 * then calls mountRenderElement. The enter animation starts once the content has first been laid
 * out, either when the looper goes idle or after a timeout. hideWidget plays the exit animation
 * and then unmounts the element through a batched posted runnable. All calls are expected on the
 * main thread, since they share view and queue state with no locking.
 */
package com.qiniu.qplayer2ext.commonplayer.layer.function

import android.annotation.SuppressLint
import android.content.Context
import android.os.Looper
import android.os.MessageQueue
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.view.ViewTreeObserver
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.RelativeLayout
import androidx.annotation.MainThread
import com.qiniu.qplayer2ext.R
import com.qiniu.qplayer2ext.commonplayer.ILogicProvider
import com.qiniu.qplayer2ext.commonplayer.data.CommonPlayableParams
import com.qiniu.qplayer2ext.commonplayer.data.CommonVideoParams
import java.util.LinkedList

/**
 * 功能渲染器
 */
class PlayerFunctionRender<TLogic, TPlayable, TVideo> :
    RelativeLayout
where TLogic : ILogicProvider,
      TPlayable : CommonPlayableParams,
      TVideo : CommonVideoParams
{
    companion object {
        private const val TAG = "FunctionContainer"
    }


    /**
     * 组件到渲染元素的映射
     */
    private var mRenderElementsByWidget =
        HashMap<BaseFunctionWidget<TLogic, TPlayable, TVideo>, RenderElement>(2)
    // For each function type value, holds the child index of that type's topmost view; a missing
    // type reads as -1, meaning no layer has been placed for it yet.
    private var mLastIndexByFunctionType = HashMap<Int, Int>(4)
    private var mPlayerFunctionContainer:
            PlayerFunctionContainer<TLogic, TPlayable, TVideo>? = null

    constructor(context: Context)
            : super(context)

    constructor(context: Context, attrs: AttributeSet?)
            : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int)
            : super(context, attrs, defStyleAttr)

    // Only VISIBLE counts as visible here; while the window is INVISIBLE or GONE, mounting skips
    // the enter animation and hiding skips the exit animation.
    private var mWindowIsVisibility = true

    // One shown widget: its layout params, its content view, and a background view that is
    // inserted directly below the content. willBusy makes the enter-animation timeout longer.
    inner class RenderElement(
        val params: FunctionWidgetLayoutParams,
        val widget: BaseFunctionWidget<TLogic, TPlayable, TVideo>,
        val content: View,
        var willBusy: Boolean,
    ) {
        /**
         * True from mountRenderElement until unmountRenderElement; queued animation and unmount
         * work checks it to skip elements that are already gone.
         */
        var isMounted = false
        /**
         * Set while an exit animation runs, so that a second hide does not start another exit
         * animation and pending enter animations skip the element.
         */
        var isUnmounting = false
        var background: View = View(content.context).also {
            it.layoutParams = LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT
            )
            if (params.backgroundDrawable != null) {
                it.background = params.backgroundDrawable
            }
            // With flag bit 2 set, the content consumes touches. If bit 1 is also set, a tap on
            // the background hides the widget through the bound container; if no container is
            // bound, the tap does nothing.
            if ((params.flag and 2) != 0) {
                content.isClickable = true
                if ((params.flag and 1) != 0) {
                    // 在背景上添加一个点击监听，用于自动隐藏组件
                    it.setOnClickListener {
                        mPlayerFunctionContainer?.hideWidget(widget.token)
                    }
                }
            } else {
                content.isClickable = false
                it.isClickable = false
            }
        }
    }

    @MainThread
    inner class UnmountElementRunnable : Runnable {
        /**
         * True while this runnable is posted, so a batch of added elements causes only one post.
         */
        private var waitRunning: Boolean = false
        private val elements: MutableList<RenderElement> = LinkedList()

        fun addElement(element: RenderElement) {
            elements.add(element)
            if (waitRunning) return
            post(this)
            waitRunning = true
        }

        /**
         * Cancels the posted run once no elements are left, so the queue does not fire with
         * nothing to do.
         */
        fun removeElement(element: RenderElement) {
            elements.remove(element)
            if (elements.isEmpty()) {
                removeCallbacks(this)
                waitRunning = false
            }
        }

        /**
         * Only removes the posted callback.
         */
        fun release() {
            // 释放资源
            removeCallbacks(this)
        }

        override fun run() {
            for (element in elements) {
                // An element queued twice (by a layout change and again by its animation end) is
                // unmounted only once.
                if (element.isMounted) unmountRenderElement(element)
            }
            elements.clear()
            waitRunning = false
        }
    }

    private var mMountAnimationRunnableScheduled: Boolean = false
    private val mMountAnimationTimeoutRunnable: Runnable = Runnable {
        executeMountAnimation()
    }
    // Returning false drops the idle handler after a single run. executeMountAnimation still
    // removes it explicitly, in case the timeout fires first.
    private val mExecuteMountAnimationRunnable = MessageQueue.IdleHandler {
        executeMountAnimation()
        false
    }

    private val mUnmountElementRunnableForAnimate = UnmountElementRunnable()

    // FIFO of elements whose content was made INVISIBLE after their first layout; each waits for
    // its enter animation.
    private val mPendingMountAnimationElements = LinkedList<RenderElement>()

    @SuppressLint("ResourceType")
    private fun executeMountAnimation() {
        // Whichever trigger fires first, idle or timeout, cancels the other and clears the flag,
        // so the next mount can schedule again.
        removeCallbacks(mMountAnimationTimeoutRunnable)
        Looper.myQueue().removeIdleHandler(mExecuteMountAnimationRunnable)
        mMountAnimationRunnableScheduled = false
        while (mPendingMountAnimationElements.size > 0) {
            val element = mPendingMountAnimationElements.removeAt(0)
            // Skips elements that were unmounted or started exiting while they waited;
            // hideWidgetInternal has already made those visible again.
            if (!element.isMounted || element.isUnmounting) continue
            element.content.visibility = VISIBLE
            val anim: Animation =
                AnimationUtils.loadAnimation(
                    element.content.context,
                    element.params.enterAnim
                )
                    ?: continue
            element.content.startAnimation(anim)
        }
    }

    @SuppressLint("ResourceType")
    private fun hideWidgetInternal(
        widget: BaseFunctionWidget<TLogic, TPlayable, TVideo>,
        animEnable: Boolean,
    ) {
        val element = mRenderElementsByWidget[widget] ?: run {
            Log.i(TAG, "could not found a element to match widget(${widget.getTag()}@$widget)")
            return
        }
        // A waiting element was set INVISIBLE by its layout listener. It is made visible again, so
        // the check below treats it as shown and it can play its exit animation.
        if (mPendingMountAnimationElements.remove(element)) {
            element.content.visibility = VISIBLE
        }
        // No animation is possible when animation is disabled, when the window is not visible, or
        // when the content is not showing, so the element is removed right away.
        if (!animEnable || !mWindowIsVisibility || element.content.visibility != VISIBLE) {
            unmountRenderElement(element)
            return
        }
        val anim: Animation? =
            if (element.params.exitAnim == -1) null
            else AnimationUtils.loadAnimation(
                element.content.context,
                element.params.exitAnim
            )
        if (anim == null) {
            unmountRenderElement(element)
            return
        }
        if (element.isUnmounting) return

        element.isUnmounting = true
        anim.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {}
            override fun onAnimationRepeat(animation: Animation?) {}
            override fun onAnimationEnd(animation: Animation?) {
                // The unmount is queued instead of done at once, so the views are removed on a
                // later message, outside the animation callback.
                mUnmountElementRunnableForAnimate.addElement(element)
            }
        })
        widget.getView().startAnimation(anim)
    }

    private fun mountRenderElement(element: RenderElement) {
        val functionType = element.params.functionType
        val prevIndex = mLastIndexByFunctionType[functionType.type] ?: -1
        // Example: with the map empty, a first element of type t gets its background at child 0
        // and its content at child 1, and t is recorded as 1.
        addView(element.background, prevIndex + 1)
        addView(element.content, prevIndex + 2)
        element.isMounted = true
        mLastIndexByFunctionType[functionType.type] = prevIndex + 2
        // Every higher type up to DIALOG moves up by two children. A type that has no views yet
        // takes this type's new top index, so its first element lands above these views. Example:
        // t=1 and u=3; showing another t inserts at children 2 and 3, t becomes 3 and u becomes 5.
        for (type in (functionType.type + 1)..FunctionWidgetLayoutParams.FunctionType.DIALOG.type) {
            val index = mLastIndexByFunctionType[type] ?: -1
            if (index == -1) {
                mLastIndexByFunctionType[type] = prevIndex + 2
            } else {
                mLastIndexByFunctionType[type] = index + 2
            }
        }
        // Enter animation applies only to content that is visible and has a real animation: 0 is
        // unresolved and -1 means none.
        if (element.content.visibility == VISIBLE
            && element.params.enterAnim != 0
            && element.params.enterAnim != -1
            && mWindowIsVisibility
        ) element.content.viewTreeObserver.addOnGlobalLayoutListener(
            object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    // 只监听第一次布局
                    element.content.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    if (element.isMounted && !element.isUnmounting) {
                        // The content is hidden until the animation starts, so it does not flash
                        // in its final position for one frame.
                        element.content.visibility = INVISIBLE
                        mPendingMountAnimationElements.add(element)
                        scheduleMountAnimationRunnable(element)
                    }
                }
            }
        )
    }

    internal fun scheduleMountAnimationRunnable(
        element: RenderElement,
    ) {
        // If a run is already scheduled, the new element joins that run, and its willBusy does not
        // change the timeout.
        if (mMountAnimationRunnableScheduled) return
        mMountAnimationRunnableScheduled = true
        // 空闲时执行入场动画，超时后也会执行
        Looper.myQueue().addIdleHandler(mExecuteMountAnimationRunnable)
        postDelayed(
            mMountAnimationTimeoutRunnable,
            if (element.willBusy) 200L + 100L else 100L,
        )
    }

    private fun unmountRenderElement(element: RenderElement) {
        removeView(element.content)
        removeView(element.background)
        element.isUnmounting = false
        element.isMounted = false
        mPendingMountAnimationElements.remove(element)
        mRenderElementsByWidget.remove(element.widget)
        val functionType = element.params.functionType
        val prevIndex = mLastIndexByFunctionType[functionType.type] ?: -1
        // Mirrors mountRenderElement: this type and every higher type that has views lose two
        // indices. Types still at -1 stay unset.
        mLastIndexByFunctionType[functionType.type] = prevIndex - 2
        for (type in functionType.type + 1..FunctionWidgetLayoutParams.FunctionType.DIALOG.type) {
            val index = mLastIndexByFunctionType[type] ?: -1
            if (index == -1) continue
            mLastIndexByFunctionType[type] = index - 2
        }
    }

    internal fun bindPlayerFunctionContainer(playerFunctionContainer: PlayerFunctionContainer<TLogic, TPlayable, TVideo>) {
        mPlayerFunctionContainer = playerFunctionContainer
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        if (changed) {
            // When the layout changes, elements still exiting are queued for unmount before their
            // exit animation ends.
            for (pair in mRenderElementsByWidget) {
                // 布局变化时，正在卸载的组件提前加入到执行队列中
                if (pair.value.isUnmounting) {
                    mUnmountElementRunnableForAnimate.addElement(pair.value)
                }
            }
        }
    }

    override fun onWindowVisibilityChanged(visibility: Int) {
        super.onWindowVisibilityChanged(visibility)
        mWindowIsVisibility = visibility == VISIBLE
    }

    val availableHeight: Int
        get() = height - paddingBottom - paddingTop

    val availableWidth: Int
        get() = width - paddingLeft - paddingRight

    fun showWidget(
        widget: BaseFunctionWidget<TLogic, TPlayable, TVideo>,
        params: FunctionWidgetLayoutParams,
    ) {
        // Any other function type is rejected before any state changes.
        when (params.functionType) {
            FunctionWidgetLayoutParams.FunctionType.NORMAL,
            FunctionWidgetLayoutParams.FunctionType.POPUP_WINDOW,
            FunctionWidgetLayoutParams.FunctionType.DIALOG,
            FunctionWidgetLayoutParams.FunctionType.EMBEDDED_VIEW -> Unit
            else ->
                throw IllegalArgumentException(
                    "functionType must one of: \n"
                            + "1、" + FunctionWidgetLayoutParams.FunctionType.NORMAL + "\n"
                            + "2、" + FunctionWidgetLayoutParams.FunctionType.POPUP_WINDOW + "\n"
                            + "3、" + FunctionWidgetLayoutParams.FunctionType.DIALOG + "\n"
                            + "4、" + FunctionWidgetLayoutParams.FunctionType.EMBEDDED_VIEW + "\n"
                )
        }
        val prevElement = mRenderElementsByWidget[widget]
        val element: RenderElement
        if (prevElement != null) {
            // Showing a widget that is already attached first cancels its animations and unmounts
            // it at once. That also removes its map entry, so a new element is built in its place.
            if (indexOfChild(prevElement.content) >= 0) {
                Log.i(TAG, "widget(@${widget.getTag()}) is already showing, hide it first")
                // 清除动画
                prevElement.content.animation?.cancel()
                prevElement.content.clearAnimation()
                hideWidgetInternal(widget, false)
                // 从卸载队列中移除
                mUnmountElementRunnableForAnimate.removeElement(prevElement)
            }
            // Reuses the existing content view; willBusy is false because the view is not
            // recreated.
            element = RenderElement(params, widget, prevElement.content, false)
            mRenderElementsByWidget[widget] = element
        } else {
            val willBusy = widget.shouldRecreateView()
            element = RenderElement(params, widget, widget.getView(), willBusy)
            mRenderElementsByWidget[widget] = element
        }
        var layoutType: FunctionWidgetLayoutParams.LayoutAlignType = params.layoutType

        // A full-screen centered widget is treated as UNDEFINED, so it gets no default fade.
        if (params.width == LayoutParams.MATCH_PARENT
            && params.height == LayoutParams.MATCH_PARENT
            && layoutType == FunctionWidgetLayoutParams.LayoutAlignType.CENTER
        ) {
            layoutType = FunctionWidgetLayoutParams.LayoutAlignType.UNDEFINED
        }
        // build layout params
        val layoutParams = LayoutParams(
            params.width,
            params.height
        )
        // For UNDEFINED alignment, unset animations (0) become -1, which disables both enter and
        // exit animation.
        if ((layoutType.align and FunctionWidgetLayoutParams.LayoutAlignType.UNDEFINED.align) != 0) {
            if (params.exitAnim == 0) {
                params.exitAnim = -1
            }
            if (params.enterAnim == 0) {
                params.enterAnim = -1
            }
        } else if ((layoutType.align and FunctionWidgetLayoutParams.LayoutAlignType.LEFT.align) != 0
            && (layoutType.align and FunctionWidgetLayoutParams.LayoutAlignType.TOP.align) != 0
            && (layoutType.align and FunctionWidgetLayoutParams.LayoutAlignType.RIGHT.align) != 0
            && (layoutType.align and FunctionWidgetLayoutParams.LayoutAlignType.BOTTOM.align) != 0
            || (layoutType.align and FunctionWidgetLayoutParams.LayoutAlignType.CENTER.align) != 0
        ) {
            // All four edges, or the CENTER bit, center the widget in the parent with a fade as
            // the default.
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT)
            // 对于居中显示的效果,默认使用淡入淡出动画
            if (params.enterAnim == 0) {
                params.enterAnim =
                    R.anim.cplayer_function_widget_fade_in
            }
            if (params.exitAnim == 0) {
                params.exitAnim =
                    R.anim.cplayer_function_widget_fade_out
            }
        } else {
            // Horizontal and vertical bits are resolved separately. LEFT with RIGHT centers
            // horizontally with no default animation, and a single side gets a slide from that
            // side. Defaults are written back into params and replace only values that are still
            // 0.
            if ((layoutType.align and FunctionWidgetLayoutParams.LayoutAlignType.LEFT.align) != 0
                && (layoutType.align and FunctionWidgetLayoutParams.LayoutAlignType.RIGHT.align) != 0
            ) {
                layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL)
            } else if ((layoutType.align and FunctionWidgetLayoutParams.LayoutAlignType.LEFT.align) != 0
                && (layoutType.align and FunctionWidgetLayoutParams.LayoutAlignType.RIGHT.align) == 0
            ) {
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
                if (params.enterAnim == 0) {
                    params.enterAnim =
                        R.anim.cplayer_function_widget_slide_in_from_left
                }
                if (params.exitAnim == 0) {
                    params.exitAnim =
                        R.anim.cplayer_function_widget_slide_out_from_left
                }
            } else if ((layoutType.align and FunctionWidgetLayoutParams.LayoutAlignType.LEFT.align) == 0
                && (layoutType.align and FunctionWidgetLayoutParams.LayoutAlignType.RIGHT.align) != 0
            ) {
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                if (params.enterAnim == 0) {
                    params.enterAnim =
                        R.anim.cplayer_function_widget_slide_in_from_right
                }
                if (params.exitAnim == 0) {
                    params.exitAnim =
                        R.anim.cplayer_function_widget_slide_out_from_right
                }
            }
            // The horizontal default is applied first and is kept. Example: LEFT|BOTTOM aligns to
            // both the left and the bottom edge, but uses the left slide animations.
            if (((layoutType.align and FunctionWidgetLayoutParams.LayoutAlignType.BOTTOM.align) != 0
                        && (layoutType.align and FunctionWidgetLayoutParams.LayoutAlignType.TOP.align) != 0)
            ) {
                layoutParams.addRule(RelativeLayout.CENTER_VERTICAL)
            } else if ((layoutType.align and FunctionWidgetLayoutParams.LayoutAlignType.BOTTOM.align) != 0
                && (layoutType.align and FunctionWidgetLayoutParams.LayoutAlignType.TOP.align) == 0
            ) {
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                if (params.enterAnim == 0) {
                    params.enterAnim =
                        R.anim.cplayer_function_widget_slide_in_from_bottom
                }
                if (params.exitAnim == 0) {
                    params.exitAnim =
                        R.anim.cplayer_function_widget_slide_out_from_bottom
                }
            } else if ((layoutType.align and FunctionWidgetLayoutParams.LayoutAlignType.BOTTOM.align) == 0
                && (layoutType.align and FunctionWidgetLayoutParams.LayoutAlignType.TOP.align) != 0
            ) {
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP)
                if (params.enterAnim == 0) {
                    params.enterAnim =
                        R.anim.cplayer_function_widget_slide_in_from_top
                }
                if (params.exitAnim == 0) {
                    params.exitAnim =
                        R.anim.cplayer_function_widget_slide_out_from_top
                }
            }
        }
        layoutParams.leftMargin = params.leftMargin
        layoutParams.topMargin = params.topMargin
        layoutParams.rightMargin = params.rightMargin
        layoutParams.bottomMargin = params.bottomMargin
        // The margins are copied from params onto the new LayoutParams before mounting, so the
        // widget is laid out with them from its first pass.
        element.content.layoutParams = layoutParams
        mountRenderElement(element)
    }

    fun hideWidget(widget: BaseFunctionWidget<TLogic, TPlayable, TVideo>) {
        val element = mRenderElementsByWidget[widget]
        // Hiding a widget that is not mounted, or whose content is no longer attached, only logs.
        if (element == null || indexOfChild(element.content) < 0) {
            Log.i(
                TAG,
                "widget(${widget.getTag()}@$widget) do not mount this moment, do nothing"
            )
            return
        }
        hideWidgetInternal(widget, true)
    }

    fun release() {
        // 释放资源
        mUnmountElementRunnableForAnimate.release()
        // Pending enter animations are not dropped. Posting the timeout runnable makes one last
        // executeMountAnimation run that drains the queue and removes the idle handler.
        Looper.myQueue().removeIdleHandler(mExecuteMountAnimationRunnable)
        post(mMountAnimationTimeoutRunnable)
    }
}
