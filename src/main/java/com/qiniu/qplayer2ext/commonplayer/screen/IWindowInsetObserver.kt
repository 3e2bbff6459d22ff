package com.qiniu.qplayer2ext.commonplayer.screen

/**
 * 当窗口盈亏边距变化时, 通知发生变化的盈亏边距
 */
interface IWindowInsetObserver {
    /**
     * 回调当 insets 变化时从新的 insets
     */
    fun onWindowInsetChanged(windowInset: WindowInset)
}
