/*
 * Groups the player's setting enums for decoder, seek mode, start behavior, render ratio and blind
 * mode. Each enum has one option here, and every one of those options has value 0.
 */
package com.qiniu.qmedia.component.player

// 播放器设置项，value 传给底层
class QPlayerSetting {
    // 解码器类型
    enum class QPlayerDecoder(val value: Int) {
        QPLAYER_DECODER_SETTING_AUTO(0)
    }

    // seek 模式
    enum class QPlayerSeek(val value: Int) {
        QPLAYER_SEEK_SETTING_NORMAL(0)
    }

    // 启动行为
    enum class QPlayerStart(val value: Int) {
        QPLAYER_START_SETTING_PLAYING(0)
    }

    // 渲染比例
    enum class QPlayerRenderRatio(val value: Int) {
        QPLAYER_RATIO_SETTING_AUTO(0)
    }

    // 遮图模式
    enum class QPlayerBlind(val value: Int) {
        QPLAYER_BLIND_SETTING_NONE(0)
    }
}
