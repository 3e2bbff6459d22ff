package com.qiniu.qmedia.component.player

import android.view.Surface

// 提供播放器渲染控制接口定义
interface QIPlayerRenderHandler {
    // 设置播放器渲染画布
    fun setSurface(surface: Surface?): Boolean
    // 设置播放器渲染画布尺寸
    fun synchSurfaceSize(width: Int, height: Int): Boolean
    // 设置全景视图旋转角度
    fun setPanoramaViewRotate(rotateX: Float, rotateY: Float): Boolean
    // 设置全景视图缩放
    fun setPanoramaViewScale(scale: Float): Boolean
    // 设置播放器渲染盲区类型
    fun setBlindType(type: QPlayerSetting.QPlayerBlind): Boolean
    // 设置视频填充模式
    fun setRenderRatio(ratio: QPlayerSetting.QPlayerRenderRatio): Boolean
}
