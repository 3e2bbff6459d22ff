package com.qiniu.qmedia.component.player

// 播放器渲染回调
interface QIPlayerRenderListener {
    // 首帧渲染完成，elapsedTime 为首帧耗时
    fun onFirstFrameRendered(elapsedTime: Long)
}
