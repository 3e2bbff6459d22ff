/*
 * Keeps the function widgets shown over a player: each is created by reflection from its class,
 * bound to the player core and tracked by a token. Showing goes through showWidgetInternal, which
 * keeps mShowingWidget ordered by function type and hands the view to PlayerFunctionRender. Hiding
 * goes through hideWidgetInternal, which may queue the record for release. Released records leave
 * mFunctionWidgetByToken only in a runnable posted on the render view, so hiding while iterating
 * that map never changes the map. The show and update entry points refuse to run while
 * visitFunctionWidgets is iterating, so a widget callback fired during a visit cannot start a
 * nested show.
 */
package com.qiniu.qplayer2ext.commonplayer.layer.function

import android.content.Context
import android.util.Log
import android.view.View
import android.view.ViewGroup
import androidx.annotation.RestrictTo
import com.qiniu.qplayer2ext.common.collection.Collections
import com.qiniu.qplayer2ext.commonplayer.ICommonPlayerCoreBinderProxy
import com.qiniu.qplayer2ext.commonplayer.ILogicProvider
import com.qiniu.qplayer2ext.commonplayer.data.CommonPlayableParams
import com.qiniu.qplayer2ext.commonplayer.data.CommonVideoParams
import com.qiniu.qplayer2ext.commonplayer.layer.IPlayerLayer
import java.util.ArrayList
import java.util.HashMap
import java.util.LinkedList

class PlayerFunctionContainer<T2 : ILogicProvider, T3 : CommonPlayableParams, T4 : CommonVideoParams>(
    private val mContext: Context,
    private val mPlayerCoreBinderProxy: ICommonPlayerCoreBinderProxy<T2, T3, T4>
) : IPlayerLayer {
    companion object {
        const val TAG = "PlayerFunctionContainer"

        /**
         * Sentinel meaning that no layout params were given. showWidget by class then reuses the
         * params stored on an existing record, and a show by token falls back to it when none are
         * stored.
         */
        @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
        val EmptyLayoutParams = FunctionWidgetLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    class FunctionWidgetToken<T2 : ILogicProvider, T3 : CommonPlayableParams, T4 : CommonVideoParams>(
        val id: Int,
        val clazz: Class<out BaseFunctionWidget<T2, T3, T4>>
    ) {
        interface WidgetChangedListener {
            fun onShow() {}
            fun onDismiss() {}
            fun onRemoved() {}
        }

        class FunctionWidgetInsetConfig(
            var support: Boolean = false,
            var contentLeftPadding: Int = 0,
            var contentTopPadding: Int = 0,
            var contentRightPadding: Int = 0,
            var contentBottomPadding: Int = 0
        )

        /**
         * Called only from the isRemoved and isShowing setters below.
         */
        var widgetChangedListener: WidgetChangedListener? = null
        /**
         * Setting this to true also sets isShowing to false if it is still true, so the listener
         * gets one onDismiss before onRemoved.
         */
        var isRemoved: Boolean = false
            set(value) {
                field = value
                if (value) {
                    if (isShowing) isShowing = false
                    widgetChangedListener?.onRemoved()
                }
            }
        /**
         * Each assignment fires a callback, even when the value does not change, so relaying out a
         * widget that is already shown calls onShow again.
         */
        var isShowing: Boolean = false
            set(value) {
                field = value
                if (!value) {
                    widgetChangedListener?.onDismiss()
                } else {
                    widgetChangedListener?.onShow()
                }
            }

        override fun toString(): String {
            return "id=$id;clazz=${clazz.name}"
        }
    }

    class FunctionWidgetRecord<T2 : ILogicProvider, T3 : CommonPlayableParams, T4 : CommonVideoParams>(
        val widget: BaseFunctionWidget<T2, T3, T4>,
        val config: FunctionWidgetConfig,
        val token: FunctionWidgetToken<T2, T3, T4>
    ) {
        /**
         * Mirrors every change onto the token, which in turn notifies its listener.
         */
        var isShowing: Boolean = false
            set(value) {
                field = value
                token.isShowing = value
            }
        /**
         * Set once the record is queued for release; from then on every show, hide and update
         * ignores the record.
         */
        var isRemoving: Boolean = false
        var layoutParams: FunctionWidgetLayoutParams? = null
        /**
         * Holds a configuration from updateWidget that arrived while the widget was hidden. The
         * next showWidgetInternal delivers it after onWidgetShow.
         */
        var pendingDispatchConfiguration: BaseFunctionWidget.Configuration? = null
    }

    private val mFunctionRender: PlayerFunctionRender<T2, T3, T4> = PlayerFunctionRender(mContext)
    private var mRemoveWidgetRunnableScheduled = false
    private var mVisitingFunctionWidgets = false

    /**
     * Tokens use identity equality, so only the exact token object returned by showWidget finds
     * its record. Entries stay here, flagged isRemoving, until mRemoveWidgetRunnable runs.
     */
    private val mFunctionWidgetByToken = HashMap<FunctionWidgetToken<T2, T3, T4>, FunctionWidgetRecord<T2, T3, T4>>()
    /**
     * Kept sorted by ascending function type value, with widgets of the same type in the order
     * they were shown; see lastIndexOfTypeInShowingRecords.
     */
    private val mShowingWidget = ArrayList<FunctionWidgetRecord<T2, T3, T4>>()
    private val mPendingRemoveWidget = LinkedList<FunctionWidgetRecord<T2, T3, T4>>()
    private val mOnFunctionWidgetVisibilityChangeListeners =
        Collections.safeIteratorList(LinkedList<IOnFunctionWidgetVisibilityChangeListener<T2, T3, T4>>())

    /**
     * Showing records whose config flag has bit 0x40 set; updated alongside mShowingWidget.
     */
    private val mShowingWidgetWithDisableOrientation = LinkedList<FunctionWidgetRecord<T2, T3, T4>>()

    init {
        // The render receives this container before any widget is shown.
        mFunctionRender.bindPlayerFunctionContainer(this)
    }

    private val mRemoveWidgetRunnable = Runnable {
        // Cleared first, so a removal queued during onRelease posts a new run instead of being
        // dropped.
        mRemoveWidgetRunnableScheduled = false
        // The list is copied and cleared before releasing, so records queued by onRelease
        // callbacks go to the next batch instead of changing the list being walked.
        val newList = LinkedList(mPendingRemoveWidget)
        mPendingRemoveWidget.clear()
        newList.forEach {
            it.widget.onRelease()
            mFunctionWidgetByToken.remove(it.token)
        }
    }

    private fun createWidget(classObj: Class<out BaseFunctionWidget<T2, T3, T4>>): BaseFunctionWidget<T2, T3, T4>? {
        try {
            // Needs a public constructor taking a single Context. Any reflection failure is
            // rethrown as IllegalStateException.
            return classObj.getConstructor(Context::class.java)?.newInstance(
                mContext
            )
        } catch (exception: Exception) {
            throw IllegalStateException("create widget failed! $exception")
        }
    }

    private fun findFunctionWidgetRecord(clazz: Class<out BaseFunctionWidget<T2, T3, T4>>): FunctionWidgetRecord<T2, T3, T4>? {
        var result: FunctionWidgetRecord<T2, T3, T4>? = null
        visitFunctionWidgets {
            // Matches the exact runtime class, not subclasses, and skips records being removed. If
            // several records match, the last one met in the map's iteration order is returned.
            if (it.widget.javaClass == clazz && !it.isRemoving) {
                Log.i(TAG, "found widget for clazz=${clazz.name}")
                result = it
            }
        }
        return result
    }

    private fun generateToken(widget: BaseFunctionWidget<T2, T3, T4>): FunctionWidgetToken<T2, T3, T4> {
        // The id is the widget's hash code, but map lookups compare tokens by identity, not by id.
        return FunctionWidgetToken(widget.hashCode(), widget.javaClass)
    }

    private fun hideAllWidgetInternal(release: Boolean) {
        // Hiding inside the visit does not disturb the iteration, because hideWidgetInternal edits
        // only the lists and the pending queue, never the map.
        visitFunctionWidgets {
            hideWidgetInternal(it, release)
        }
    }

    private fun hideWidgetInternal(record: FunctionWidgetRecord<T2, T3, T4>, forceRemove: Boolean = false) {
        if (record.isRemoving) {
            Log.w(TAG, "want to hideWidget, but this widget is removing, do nothing")
            return
        }
        // A hidden record is acted on only when forceRemove is set; a plain hide of it just logs.
        if (!record.isShowing) {
            // A hidden widget kept by flag 0x10 is still released when it is removed.
            if (forceRemove) {
                mPendingRemoveWidget.add(record)
                record.isRemoving = true
                record.token.isRemoved = true
                scheduleRemoveFunctionWidget()
                return
            }
            Log.w(TAG, "want to hideWidget, but this widget is not showing, do nothing")
            return
        }
        // Order matters here. Clearing isShowing fires the token's onDismiss first, so when
        // isRemoved is set below, the token is already hidden and fires only onRemoved.
        record.isShowing = false
        record.widget.onWidgetDismiss()
        mFunctionRender.hideWidget(record.widget)
        // widgets without flag 0x10 are released once hidden
        if (record.config.flag and 0x10 == 0 || forceRemove) {
            mPendingRemoveWidget.add(record)
            record.isRemoving = true
            record.token.isRemoved = true
            scheduleRemoveFunctionWidget()
        }
        mShowingWidget.remove(record)
        mShowingWidgetWithDisableOrientation.remove(record)
        mOnFunctionWidgetVisibilityChangeListeners.forEach {
            it.onWidgetDismiss(record.token)
        }
    }

    fun addOnFunctionWidgetVisibilityChangeListener(listener: IOnFunctionWidgetVisibilityChangeListener<T2, T3, T4>?) {
        listener?.let { mOnFunctionWidgetVisibilityChangeListeners.add(it) }
    }

    /**
     * Returns where a widget of the given type goes in mShowingWidget: just after the last showing
     * record whose type value is not greater. Example: with showing type values 1, 1, 3 and a new
     * type 2, index 2 (value 3) is skipped and index 1 (value 1) qualifies, so 2 is returned and
     * the list becomes 1, 1, 2, 3. An empty list, or one with no qualifying record, puts the
     * widget at the front.
     */
    private fun lastIndexOfTypeInShowingRecords(type: FunctionWidgetLayoutParams.FunctionType): Int {
        if (type != FunctionWidgetLayoutParams.FunctionType.EMBEDDED_VIEW && type != FunctionWidgetLayoutParams.FunctionType.NORMAL
            && type != FunctionWidgetLayoutParams.FunctionType.POPUP_WINDOW && type != FunctionWidgetLayoutParams.FunctionType.DIALOG
        ) {
            throw IllegalArgumentException("illegal function type $type")
        }
        if (mShowingWidget.size == 0) {
            return 0
        }
        for (i in mShowingWidget.size - 1 downTo 0) {
            // A record without layout params counts as type value 0.
            if ((mShowingWidget[i].layoutParams?.functionType?.type ?: 0) <= type.type) {
                return i + 1
            }
        }
        return 0
    }

    override val view: View
        get() = mFunctionRender

    fun hideAllWidget() {
        hideAllWidgetInternal(false)
    }

    fun hideWidget(token: FunctionWidgetToken<T2, T3, T4>) {
        Log.i(TAG, "hide widget...")
        // Unknown tokens and records already queued for release are ignored. Otherwise the widget
        // is hidden, and released unless its flag keeps it.
        val record = mFunctionWidgetByToken[token]
        if (record == null || (record.isRemoving)) {
            Log.i(TAG, "do not found a widget for token($token)")
            return
        }
        hideWidgetInternal(record)
    }

    /**
     * Every registered widget, shown or hidden, is queued for release.
     */
    fun release() {
        hideAllWidgetInternal(true)
    }

    fun removeOnFunctionWidgetVisibilityChangeListener(listener: IOnFunctionWidgetVisibilityChangeListener<T2, T3, T4>?) {
        listener?.let { mOnFunctionWidgetVisibilityChangeListeners.remove(it) }
    }

    /**
     * The record is hidden if it is showing, then released.
     */
    fun removeWidget(token: FunctionWidgetToken<T2, T3, T4>) {
        val record = mFunctionWidgetByToken[token]
        if (record == null) {
            Log.i(TAG, "do not found a widget for token($token)")
            return
        }
        // isRemoving is not checked here; hideWidgetInternal returns early for records that are
        // already being removed.
        hideWidgetInternal(record, true)
    }

    private fun scheduleRemoveFunctionWidget() {
        // At most one post is pending at a time; mRemoveWidgetRunnable resets the flag when it
        // runs.
        if (mRemoveWidgetRunnableScheduled) {
            return
        }
        mRemoveWidgetRunnableScheduled = true
        mFunctionRender.post(mRemoveWidgetRunnable)
    }

    fun showWidget(
        clazz: Class<out BaseFunctionWidget<T2, T3, T4>>,
        layoutParams: FunctionWidgetLayoutParams = EmptyLayoutParams
    ): FunctionWidgetToken<T2, T3, T4>? {
        return showWidget(clazz, layoutParams, null)
    }

    fun updateWidget(token: FunctionWidgetToken<T2, T3, T4>, configuration: BaseFunctionWidget.Configuration) {
        if (mVisitingFunctionWidgets) {
            Log.e(TAG, "could not show widget when visiting function widgets")
            return
        }
        val record = mFunctionWidgetByToken[token]
        if (record == null || record.isRemoving) {
            Log.w(TAG, "not found a widget for token: $token")
            return
        }
        if (record.isRemoving) {
            Log.w(TAG, "wan to hideWidget, but this widget is removing, do nothing")
            return
        }
        // A shown widget gets the configuration now. A hidden one keeps it, replacing any earlier
        // pending configuration.
        if (record.isShowing) {
            record.widget.onConfigurationChanged(configuration)
        } else {
            record.pendingDispatchConfiguration = configuration
        }
    }

    fun showWidget(
        clazz: Class<out BaseFunctionWidget<T2, T3, T4>>,
        layoutParams: FunctionWidgetLayoutParams,
        configuration: BaseFunctionWidget.Configuration?
    ): FunctionWidgetToken<T2, T3, T4>? {
        if (mVisitingFunctionWidgets) {
            Log.e(TAG, "could not show widget when visiting function widgets")
            return null
        }
        var record: FunctionWidgetRecord<T2, T3, T4>? = findFunctionWidgetRecord(clazz)
        // Compared with equals. When the sentinel is passed, the existing record's stored params
        // win if it has any.
        val finalLayoutParams =
            if (layoutParams != EmptyLayoutParams) layoutParams
            else (record?.layoutParams ?: layoutParams)
        // With forceNewInstance, every call creates a fresh widget and token, while the earlier
        // record stays in the map.
        if (record == null || record.config.forceNewInstance) {
            if (record?.config?.forceNewInstance == true) {
                Log.i(TAG, "forceNewInstance flag is true, so create a new instance")
            } else {
                Log.i(TAG, "widget is not created, create a new instance")
            }
            val widget = createWidget(clazz) ?: return null
            val token = generateToken(widget)
            widget.token = token
            record = FunctionWidgetRecord(widget, widget.getFunctionWidgetConfig(), token)
            // A Singleton hides every other record whose stored function type is at or above the
            // requested one, taken from layoutParams rather than finalLayoutParams. The visit sets
            // mVisitingFunctionWidgets, so callbacks from those hides cannot show another widget.
            if (record.config.launchType == FunctionWidgetConfig.LaunchType.Singleton) {
                visitFunctionWidgets {
                    if (it != record && it.layoutParams!!.functionType >= layoutParams.functionType) {
                        hideWidgetInternal(it)
                    }
                }
            }
            // The widget is bound to the player core before onWidgetShow runs. The record enters
            // the map only after it is shown.
            mPlayerCoreBinderProxy.bindCommonPlayerCore(widget)
            showWidgetInternal(record, finalLayoutParams, configuration)
            mFunctionWidgetByToken[token] = record
        } else {
            if (record.config.launchType == FunctionWidgetConfig.LaunchType.Singleton) {
                visitFunctionWidgets {
                    if (it != record && it.layoutParams!!.functionType >= layoutParams.functionType) {
                        hideWidgetInternal(it)
                    }
                }
            }
            // An existing record that is already showing is laid out again only when
            // finalLayoutParams differ; otherwise nothing happens.
            showWidgetInternal(record, finalLayoutParams, configuration)
        }
        return record.token
    }

    fun showWidget(token: FunctionWidgetToken<T2, T3, T4>) {
        showWidget(token, null)
    }

    fun showWidget(token: FunctionWidgetToken<T2, T3, T4>, configuration: BaseFunctionWidget.Configuration?) {
        if (mVisitingFunctionWidgets) {
            Log.e(TAG, "could not show widget when visiting function widgets")
            return
        }
        val record = mFunctionWidgetByToken[token]
        if (record == null || record.isRemoving) {
            Log.w(TAG, "not found a widget for token: $token")
            return
        }
        // Unlike the class overload, this call does not relay out a widget that is already shown.
        if (record.isShowing) {
            Log.w(TAG, "widget for token: $token is already showing")
            return
        }
        // Reuses the params from the last show.
        showWidgetInternal(record, record.layoutParams ?: EmptyLayoutParams, configuration)
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    fun onBackPressed(): Boolean = false

    private fun showWidgetInternal(
        record: FunctionWidgetRecord<T2, T3, T4>,
        layoutParams: FunctionWidgetLayoutParams,
        configuration: BaseFunctionWidget.Configuration?
    ) {
        if (record.isRemoving) {
            Log.w(TAG, "wan to hideWidget, but this widget is removing, do nothing")
            return
        }
        // different is called with the stored params, which are null before the first show.
        if (record.isShowing && !layoutParams.different(record.layoutParams)) {
            Log.i(TAG, "function widget already showing and layoutParams not changed, do nothing!!!")
            return
        }
        // The record is removed first so it is reinserted at the position for its possibly new
        // function type.
        mShowingWidget.remove(record)
        mShowingWidgetWithDisableOrientation.remove(record)
        val indexForDisplay = lastIndexOfTypeInShowingRecords(layoutParams.functionType)
        if (indexForDisplay == -1) {
            Log.i(TAG, "something error, do not found a correct index: $indexForDisplay")
            return
        }
        mShowingWidget.add(indexForDisplay, record)
        // widgets with flag 0x40 are tracked as disabling orientation changes
        if (record.config.flag and 0x40 != 0 && !mShowingWidgetWithDisableOrientation.contains(
                record
            )
        ) {
            mShowingWidgetWithDisableOrientation.add(record)
        }

        // Stored before the render call, so later calls by token reuse these params.
        record.layoutParams = layoutParams
        mFunctionRender.showWidget(record.widget, layoutParams)
        // An already shown widget only hears about the new params, and the configuration is routed
        // through pendingDispatchConfiguration so it arrives via onConfigurationChanged. A hidden
        // widget gets the configuration in onWidgetShow, and any configuration stashed by
        // updateWidget is delivered right after.
        if (record.isShowing) {
            record.widget.onNewLayoutParams(layoutParams)
            record.pendingDispatchConfiguration = configuration
        } else {
            record.widget.onWidgetShow(configuration)
        }
        // Fires the token listener's onShow on every pass, including relayouts.
        record.isShowing = true
        if (record.pendingDispatchConfiguration != null) {
            record.widget.onConfigurationChanged(record.pendingDispatchConfiguration!!)
            record.pendingDispatchConfiguration = null
        }
        // Container listeners are notified last, after the widget has its params and
        // configuration.
        mOnFunctionWidgetVisibilityChangeListeners.forEach {
            it.onWidgetShow(record.token)
        }
    }

    private fun visitFunctionWidgets(action: (record: FunctionWidgetRecord<T2, T3, T4>) -> Unit) {
        // This flag is the guard that showWidget and updateWidget check before doing anything.
        mVisitingFunctionWidgets = true
        mFunctionWidgetByToken.entries.forEach { action.invoke(it.value) }
        mVisitingFunctionWidgets = false
    }
}
