/*
 * Picture orientation values: NONE, landscape or vertical.
 */
package com.qiniu.qplayer2ext.commonplayer.data

/**
 * 视频画面方向
 */
enum class DisplayOrientation {
    NONE,
    LANDSCAPE,
    VERTICAL
}
