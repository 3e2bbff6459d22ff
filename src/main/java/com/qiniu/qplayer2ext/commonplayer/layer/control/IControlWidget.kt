/*
 * Control panel widgets extend ICommonPlayerCoreBinder with the same logic provider, playable
 * params and video params types. They add only the two activation callbacks that the panel calls.
 */
package com.qiniu.qplayer2ext.commonplayer.layer.control

import com.qiniu.qplayer2ext.commonplayer.ICommonPlayerCoreBinder
import com.qiniu.qplayer2ext.commonplayer.ILogicProvider
import com.qiniu.qplayer2ext.commonplayer.data.CommonPlayableParams
import com.qiniu.qplayer2ext.commonplayer.data.CommonVideoParams

/**
 * 控制面板布局里的控件：面板切入时 onWidgetActive，切出时 onWidgetInactive
 */
interface IControlWidget<T2 : ILogicProvider, T3 : CommonPlayableParams, T4 : CommonVideoParams> :
    ICommonPlayerCoreBinder<T2, T3, T4> {
    fun onWidgetActive()
    fun onWidgetInactive()
}
