package com.qiniu.qmedia.component.player

// 播放器控制命令不允许回调监听接口
interface QIPlayerCommandNotAllowListener {
    // 播放控制命令不允许回调
    fun onCommandNotAllow(commandName: String, state: QPlayerState)
}
