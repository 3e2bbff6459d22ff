/*
 * Implemented by CommonPlayerCore, whose bindCommonPlayerCore passes itself to the given binder's
 * bindPlayerCore method.
 */
package com.qiniu.qplayer2ext.commonplayer

import com.qiniu.qplayer2ext.commonplayer.data.CommonPlayableParams
import com.qiniu.qplayer2ext.commonplayer.data.CommonVideoParams

interface ICommonPlayerCoreBinderProxy<T1: ILogicProvider, T2:CommonPlayableParams, T3:CommonVideoParams> {
    fun bindCommonPlayerCore(playerCoreBinder: ICommonPlayerCoreBinder<T1, T2, T3>)
}
