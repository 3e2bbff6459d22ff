/*
 * Show and hide the panel container; isShow tells its current visibility.
 */
package com.qiniu.qplayer2ext.commonplayer.layer.control

/**
 * 控制面板容器的显示与隐藏
 */
interface IPlayerControlPanelContainer {
    fun show()
    fun hide()
    fun isShow(): Boolean
}
