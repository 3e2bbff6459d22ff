/*
 * Lets callers read and switch the player's half or full screen mode, and register listeners that
 * hear about each switch.
 */
package com.qiniu.qplayer2ext.commonplayer.screen

interface ICommonPlayerScreenHandler {
    fun addScreenChangedListener(listener: ICommonPlayerScreenChangedListener)

    fun removeScreenChangedListener(listener: ICommonPlayerScreenChangedListener)

    /**
     * 获取当前播放器全屏半屏状态
     */
    fun getCurrentScreenType(): ScreenType

    /**
     * 切换为全屏或半屏
     * @param screenType 目标屏幕状态
     */
    fun switchScreenType(screenType: ScreenType)
}
