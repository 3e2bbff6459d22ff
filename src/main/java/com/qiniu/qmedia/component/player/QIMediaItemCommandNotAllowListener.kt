package com.qiniu.qmedia.component.player

// 媒体集合控制命令不允许回调监听接口
interface QIMediaItemCommandNotAllowListener {
    // 播放控制命令不允许回调
    fun onCommandNotAllow(commandName: String, state: QMediaItemState)
}
