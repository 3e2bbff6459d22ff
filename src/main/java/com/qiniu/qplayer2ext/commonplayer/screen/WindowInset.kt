package com.qiniu.qplayer2ext.commonplayer.screen

/**
 * 窗口盈亏边距
 */
class WindowInset(
    var leftPadding: Int = 0,
    var topPadding: Int = 0,
    var rightPadding: Int = 0,
    var bottomPadding: Int = 0
)
