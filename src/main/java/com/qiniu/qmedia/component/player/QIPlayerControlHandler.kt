package com.qiniu.qmedia.component.player

import android.content.Context

// 提供播放器切换其他状态的命令接口定义
interface QIPlayerControlHandler {
    // 设置播放器解码器类型
    fun setDecodeType(type: QPlayerSetting.QPlayerDecoder): Boolean

    // 设置日志级别
    fun setLogLevel(level: QLogLevel): Boolean

    // 初始化播放器
    fun init(context: Context): Boolean

    // 释放播放器
    fun release(): Boolean

    // 播放媒体
    fun playMediaModel(mediaModel: QMediaModel, startPos: Long): Boolean

    // 播放媒体集合中的媒体
    fun playMediaItem(mediaItem: QMediaItemContext): Boolean

    // 停止播放
    fun stop(): Boolean

    // 跳转到指定播放位置
    fun seek(position: Long): Boolean;

    // 播放器静音或取消静音
    fun setMute(mute: Boolean): Boolean

    // 播放器设置播放倍率
    fun setSpeed(speed: Float): Boolean

    // 播放器热切换码率
    fun switchQuality(userType: String, urlType: QURLType, quality: Int, immediately: Boolean): Boolean

    // 播放器暂停音视频渲染
    fun pauseRender(): Boolean

    // 播放器恢复音视频渲染
    fun resumeRender(): Boolean

    // 播放器截图
    fun shootVideo(): Boolean;

    // 开启播放器SEI监听
    fun setSEIEnable(enable: Boolean): Boolean

    // 开启播放器字幕监听
    fun setSubtitleEnable(enable: Boolean): Boolean

    // 设置播放器字幕
    fun setSubtitle(subtitleName: String): Boolean

    // 播放器设置seek模式
    fun setSeekMode(mode: QPlayerSetting.QPlayerSeek): Boolean

    // 播放器设置播放启动行为
    fun setStartAction(action: QPlayerSetting.QPlayerStart): Boolean

    // 强制从服务器获取鉴权结果
    fun forceAuthenticationFromNetwork(): Boolean
}
