/*
 * Abstract base for player function widgets managed by PlayerFunctionContainer, where subclasses
 * supply a tag, a content view and show, dismiss, release and configuration callbacks. getView
 * builds the view once through createContentView using the constructor context and then reuses it.
 * shouldRecreateView reports whether that view has not been built yet. The token is a lateinit
 * field, so it must be assigned before it is read.
 */
package com.qiniu.qplayer2ext.commonplayer.layer.function

import android.content.Context
import android.view.View

import androidx.annotation.CallSuper
import androidx.annotation.RestrictTo

import com.qiniu.qplayer2ext.commonplayer.ICommonPlayerCoreBinder
import com.qiniu.qplayer2ext.commonplayer.ILogicProvider
import com.qiniu.qplayer2ext.commonplayer.data.CommonPlayableParams
import com.qiniu.qplayer2ext.commonplayer.data.CommonVideoParams
import com.qiniu.qplayer2ext.commonplayer.layer.function.PlayerFunctionContainer.FunctionWidgetToken.FunctionWidgetInsetConfig

/**
 * 功能组件
 *
 * 功能组件须由 PlayerFunctionContainer 管理
 */
abstract class BaseFunctionWidget<TProvider : ILogicProvider, TPlayable : CommonPlayableParams, TVideo : CommonVideoParams>(
    val mContext: Context
) : ICommonPlayerCoreBinder<TProvider, TPlayable, TVideo> {

    /**
     * Reading this before it is assigned throws UninitializedPropertyAccessException.
     */
    lateinit var token: PlayerFunctionContainer.FunctionWidgetToken<TProvider, TPlayable, TVideo>

    /**
     * Holds the view for getView; it stays null until the first getView call.
     */
    private var mContentView: View? = null

    interface Configuration {
        fun different(other: Configuration): Boolean
    }

    /**
     * 创建功能组件布局
     */
    abstract fun createContentView(context: Context): View

    open fun getFunctionWidgetConfig(): FunctionWidgetConfig {
        // The default is a builder with no options set.
        return FunctionWidgetConfig.Builder().build()
    }

    /**
     * 内缩配置，默认没有
     */
    open fun getFunctionInsetConfig(): FunctionWidgetInsetConfig? {
        // A null return means the widget has no inset configuration.
        return null
    }

    /**
     * 标签
     */
    abstract fun getTag(): String

    /**
     * 返回功能组件布局，首次调用时通过 createContentView 创建
     */
    fun getView(): View {
        // Only the first call builds the view, and later calls return the same instance.
        if (mContentView == null) {
            mContentView = createContentView(mContext)
        }
        // The !! cannot fail, because the branch above has just filled a null value.
        return mContentView!!
    }

    /**
     * 布局尚未创建时返回 true
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    internal fun shouldRecreateView(): Boolean {
        // This stays true until getView is first called.
        return mContentView == null
    }

    /**
     * 布局参数更新时回调，默认不处理
     */
    open fun onNewLayoutParams(layoutParams: FunctionWidgetLayoutParams) {}

    /**
     * 功能组件显示时回调，默认转发到 onWidgetShow()
     */
    @CallSuper
    open fun onWidgetShow(configuration: Configuration?) {
        // This forwarding is why subclasses must call super, or the no-argument onWidgetShow would
        // never run.
        onWidgetShow()
    }

    /**
     * 功能组件显示时回调
     */
    abstract fun onWidgetShow()

    /**
     * 功能组件隐藏时回调
     */
    abstract fun onWidgetDismiss()

    /**
     * 释放资源
     */
    abstract fun onRelease()

    /**
     * 配置变化时回调
     */
    abstract fun onConfigurationChanged(configuration: Configuration)
}
