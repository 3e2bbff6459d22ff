/*
 * Receives a fully built CommonPlayerCore through bindPlayerCore, with the same three type
 * parameters as the core.
 */
package com.qiniu.qplayer2ext.commonplayer

import com.qiniu.qplayer2ext.commonplayer.data.CommonPlayableParams
import com.qiniu.qplayer2ext.commonplayer.data.CommonVideoParams

interface ICommonPlayerCoreBinder<T1: ILogicProvider, T2: CommonPlayableParams, T3: CommonVideoParams> {
    fun bindPlayerCore(playerCore: CommonPlayerCore<T1, T2, T3>)
}
