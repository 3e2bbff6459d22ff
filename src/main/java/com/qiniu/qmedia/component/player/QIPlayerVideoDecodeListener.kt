package com.qiniu.qmedia.component.player

// 播放器视频解码器回调
interface QIPlayerVideoDecodeListener {
    // 不支持的编码格式
    fun notSupportCodecFormat(codecId: Int)
    // 解码器
    fun onVideoDecodeByType(type: QPlayerDecodeType)
}
