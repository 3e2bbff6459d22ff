package com.qiniu.qmedia.component.player

// SEI数据回调监听接口
interface QIPlayerSEIDataListener {
    // SEI数据回调
    fun onSEIData(data: ByteArray)
}
