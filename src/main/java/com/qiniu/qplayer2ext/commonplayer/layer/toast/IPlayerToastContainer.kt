package com.qiniu.qplayer2ext.commonplayer.layer.toast

import android.graphics.Rect

import com.qiniu.qplayer2ext.commonplayer.data.DisplayOrientation
import com.qiniu.qplayer2ext.commonplayer.screen.ScreenType

/**
 * 提示容器
 * */
interface IPlayerToastContainer {
    /**
     * 显示提示
     * @param toast 提示数据
     * */
    fun showToast(toast: PlayerToast)

    /**
     * 隐藏提示
     * @param toast 提示数据
     * */
    fun dismissToast(toast: PlayerToast)

    /**
     * 刷新提示
     * @param screenType              当前屏幕模式
     * @param displayOrientation      当前渲染方向
     * */
    fun refreshToast(screenType: ScreenType, displayOrientation: DisplayOrientation)

    /**
     * 设置 Toast 容器的 padding（四个方向）
     * @param rect 内边距（left=左边距, top=上边距, right=右边距, bottom=底边距）
     * */
    fun setPadding(rect: Rect)
}
