/*
 * Screen states: none, half, full or reversed full screen.
 */
package com.qiniu.qplayer2ext.commonplayer.screen

/**
 * 播放器屏幕状态
 */
enum class ScreenType {
    NONE,
    HALF_SCREEN,
    FULL_SCREEN,
    REVERSE_FULL_SCREEN
}
