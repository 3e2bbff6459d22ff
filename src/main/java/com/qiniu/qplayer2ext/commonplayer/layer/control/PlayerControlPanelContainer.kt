/*
 * Builds and swaps player control panels inside one FrameLayout, keyed by panel type, screen type
 * and display orientation. switchTo picks the last matching config element, detaches the current
 * panel, then either re-adds a cached panel or inflates a new one. When a panel is inflated, its
 * IControlWidget views are collected, bound once to the player core through the binder proxy, and
 * cached in mControlPanelRootList for reuse. Widgets of the outgoing panel get onWidgetInactive
 * and those of the incoming panel get onWidgetActive. Both calls are posted to the frame layout
 * rather than made inline.
 */
package com.qiniu.qplayer2ext.commonplayer.layer.control

import android.annotation.SuppressLint
import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.qiniu.qplayer2ext.commonplayer.ICommonPlayerCoreBinderProxy
import com.qiniu.qplayer2ext.commonplayer.ILogicProvider
import com.qiniu.qplayer2ext.commonplayer.data.CommonPlayableParams
import com.qiniu.qplayer2ext.commonplayer.data.CommonVideoParams
import com.qiniu.qplayer2ext.commonplayer.data.DisplayOrientation
import com.qiniu.qplayer2ext.commonplayer.layer.IPlayerLayer
import com.qiniu.qplayer2ext.commonplayer.screen.ScreenType

class PlayerControlPanelContainer<
        T2 : ILogicProvider,
        T3 : CommonPlayableParams,
        T4 : CommonVideoParams>(private val mControlPanelConfig : HashMap<String, ControlPanelConfig>,
                             private val mContext : Context,
                             private val mPlayerCoreBinderProxy:
                             ICommonPlayerCoreBinderProxy<T2, T3, T4>)
    : IPlayerLayer, IPlayerControlPanelContainer {

    /**
     * Sole parent of every panel root view; exposed as this layer's view.
     */
    private val mControlPanelRootFrameLayout = FrameLayout(mContext)
    /**
     * Starts as "" and NONE, so the first switchTo with real keys never hits the already-current
     * early return.
     */
    private var mCurrentPanelType = ""
    private var mCurrentScreenType = ScreenType.NONE
    private var mCurrentDisplayOrientation = DisplayOrientation.NONE
    private var mCurrentPanelConfigElement: ControlPanelConfigElement? = null

    /**
     * Cache of built panels; entries are added but never removed here. A root is only added when
     * none exists for its key, so each key has at most one entry.
     */
    private val mControlPanelRootList = ArrayList<ControlPanelRoot>()

    private fun addControlPanelRoot(controlPanelRoot: ControlPanelRoot){
        mControlPanelRootList.add(controlPanelRoot)
    }

    // 从后往前查找与屏幕类型和方向都匹配的配置项
    private fun getControlPanelConfigElement(panelType: String,
                                                screenType: ScreenType,
                                                displayOrientation: DisplayOrientation):
            ControlPanelConfigElement? {

        // Unknown panel type yields null, which switchTo reports as an illegal type.
        val controlPanelConfig = mControlPanelConfig[panelType] ?: return null

        // Walks the elements from the end, so later elements win. If elements are [A, B] and both
        // list the screen type and match the orientation, B is returned.
        controlPanelConfig.elements.run {
            listIterator(size).run {
                while (hasPrevious()) {
                    val item = previous()
                    if (item.screenTypes.contains(screenType)
                        && item.displayOrientation == displayOrientation) {
                        return item
                    }
                }
            }
        }
        return null
    }

    private fun getControlPanelRoot(panelType: String, screenType: ScreenType,
                                       displayOrientation: DisplayOrientation):
            ControlPanelRoot? {
        return mControlPanelRootList.lastOrNull {
            it.panelType == panelType && it.screenType == screenType
                    && it.displayOrientation == displayOrientation
        }
    }


    /**
     * Pre-order walk: a ViewGroup that is itself a widget is added before its descendants. A layer
     * that is not a ViewGroup is not inspected, even if it implements IControlWidget.
     */
    private fun initHierarchyControlWidget(layer: View, widgets: ArrayList<IControlWidget<T2, T3, T4>>) {

        if (layer is ViewGroup) {

            if (layer is IControlWidget<*, *, *>) {
                // The cast is unchecked; widgets are assumed to use the same type arguments as
                // this container.
                val realWidget = layer as IControlWidget<T2, T3, T4>
                widgets.add(realWidget)
            }
            (layer as ViewGroup).let {
                val count = it.childCount

                for (position in 0 until count) {
                    val childLayer = it.getChildAt(position)

                    if (childLayer is ViewGroup) {
                        initHierarchyControlWidget(childLayer, widgets)
                    } else if (childLayer is IControlWidget<*, *, *>) {
                        widgets.add(childLayer as IControlWidget<T2, T3, T4>)
                    }
                }
            }
        }
    }


    private fun removeCurrentPanelRoot() {
        // Found by the current keys, so it must run before those keys are overwritten.
        val currentPanelRoot = getControlPanelRoot(
            mCurrentPanelType, mCurrentScreenType,
            mCurrentDisplayOrientation)

        if (currentPanelRoot == null) {
            return
        }
        else {
            // Only detaches the view; the root stays cached with its widgets still bound.
            mControlPanelRootFrameLayout.removeView(currentPanelRoot.rootView)
        }
        // Posting queues deactivation before the activation that switchTo posts next, so old
        // widgets go inactive first.
        mControlPanelRootFrameLayout.post {
         currentPanelRoot?.let{
             it.widgets.forEach {
                 it.onWidgetInactive()
             }
         }

        }
    }

    /**
     * Cached inflated panel: its key triple, root view and the widgets found in it.
     */
    inner class ControlPanelRoot (val panelType : String,
                                  val screenType: ScreenType,
                                  val displayOrientation: DisplayOrientation,
                                  val rootView: View,
                                  val widgets: ArrayList<IControlWidget<T2, T3, T4>>)

    override val view: View
        get() = mControlPanelRootFrameLayout

    override fun hide() {
        // INVISIBLE, not GONE, so the panel keeps its layout space while hidden.
        mControlPanelRootFrameLayout.visibility = View.INVISIBLE
    }

    override fun isShow(): Boolean {
        return mControlPanelRootFrameLayout.visibility == View.VISIBLE
    }

    /**
     * Detaches and deactivates only the current panel; the cache and the current keys are left as
     * they are.
     */
    fun release() {
        removeCurrentPanelRoot()

    }

    override fun show() {
        mControlPanelRootFrameLayout.visibility = View.VISIBLE
    }

    /**
     * Keeps the current panel type and changes only screen type and orientation.
     */
    fun switchScreen(
        screenType: ScreenType,
        displayOrientation: DisplayOrientation
    ) : Boolean {
        return switchTo(mCurrentPanelType, screenType, displayOrientation)
    }

    /**
     * 切换
     * */
    @SuppressLint("LongLogTag")
    internal fun switchTo(
        panelType: String, screenType: ScreenType,
        displayOrientation: DisplayOrientation
    ): Boolean {

        // The same triple means no work: nothing is removed, re-added or re-activated.
        if (mCurrentPanelType == panelType
            && mCurrentScreenType == screenType
            && mCurrentDisplayOrientation == displayOrientation) {

            Log.i(TAG, "control panel has already changed to $mCurrentPanelType")
            return false
        }

        if (mControlPanelConfig == null) {
            Log.w(TAG, "control panel config is null")
            return false
        }

        //得是set好对应的面板的。
        val controlPanelConfigElement = getControlPanelConfigElement(
            panelType, screenType, displayOrientation)
        // Current panel and keys are untouched on every early return.
        if (controlPanelConfigElement == null) {
            Log.w(TAG, "control panel type is illegal")
            return false
        }

        var newControlPanelRoot = getControlPanelRoot(panelType, screenType, displayOrientation)

        // A non-positive layout id only fails when there is nothing cached to reuse; a cached root
        // is still accepted.
        if (controlPanelConfigElement.layoutRes <= 0 && newControlPanelRoot == null) {
            Log.w(TAG, "control panel layout res is illegal")
            return false
        }

        //删除控制面板
        removeCurrentPanelRoot()

        //设置当前类型为新的
        mCurrentPanelType = panelType
        // Updated only after the old root is removed, since removal looks it up by these values.
        mCurrentDisplayOrientation = displayOrientation
        mCurrentScreenType = screenType
        mCurrentPanelConfigElement = controlPanelConfigElement

        //创建或者复用control controller
        if(newControlPanelRoot != null){
            // A reused panel is not bound again; its widgets were bound when it was first built.
            mControlPanelRootFrameLayout.addView(newControlPanelRoot.rootView)
        }
        else{
            //如果没有找到的话，就进行创建吧！
            val rootView = LayoutInflater.from(mContext).inflate(
                controlPanelConfigElement.layoutRes, mControlPanelRootFrameLayout, false)
            // Inflating with attachToRoot false uses the frame layout's layout params; the view is
            // then added explicitly.
            mControlPanelRootFrameLayout.addView(rootView)


            val widgets = ArrayList<IControlWidget<T2, T3, T4>>()
            // Must finish before binding, since only collected widgets get bound to the player
            // core.
            initHierarchyControlWidget(rootView, widgets)
            val controlPanelRoot = ControlPanelRoot(panelType, screenType, displayOrientation, rootView, widgets)
            newControlPanelRoot = controlPanelRoot

            addControlPanelRoot(controlPanelRoot)
            for (widget in widgets) {
                // Binding happens once per panel, at creation.
                mPlayerCoreBinderProxy.bindCommonPlayerCore(widget)
            }

        }


        // Every switch posts activation, for reused panels as well as new ones.
        mControlPanelRootFrameLayout.post {
            newControlPanelRoot?.let {
                it.widgets.forEach { widget ->
                    widget.onWidgetActive()
                }
            }

        }
        // True means the panel actually changed.
        return true
    }

    companion object {
        private const val TAG = "ControlPanelContainer"
    }
}
