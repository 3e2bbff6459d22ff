/*
 * Listener that gets a widget's FunctionWidgetToken when that widget is shown or dismissed.
 */
package com.qiniu.qplayer2ext.commonplayer.layer.function

import com.qiniu.qplayer2ext.commonplayer.ILogicProvider
import com.qiniu.qplayer2ext.commonplayer.data.CommonPlayableParams
import com.qiniu.qplayer2ext.commonplayer.data.CommonVideoParams

/**
 * The type parameters match those of the widgets whose tokens it receives.
 */
interface IOnFunctionWidgetVisibilityChangeListener<TProvider : ILogicProvider, TPlayable : CommonPlayableParams, TVideo : CommonVideoParams> {

    /**
     * 功能组件显示时回调
     */
    fun onWidgetShow(token: PlayerFunctionContainer.FunctionWidgetToken<TProvider, TPlayable, TVideo>)

    /**
     * 功能组件隐藏时回调
     */
    fun onWidgetDismiss(token: PlayerFunctionContainer.FunctionWidgetToken<TProvider, TPlayable, TVideo>)

}
