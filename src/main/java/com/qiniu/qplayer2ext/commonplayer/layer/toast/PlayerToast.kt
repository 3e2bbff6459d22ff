package com.qiniu.qplayer2ext.commonplayer.layer.toast

import android.view.View

/**
 * 一条提示
 * location: 32 左侧列表提示，33 中心提示
 * customView: 不为 null 时显示该视图而不是标题文字
 * duration: 显示时长（毫秒），到时自动移除
 */
class PlayerToast(
    val location: Int,
    val title: CharSequence = "",
    val customView: View? = null,
    val duration: Long = 3000L
)
