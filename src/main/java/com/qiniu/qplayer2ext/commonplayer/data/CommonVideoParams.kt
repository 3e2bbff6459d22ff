package com.qiniu.qplayer2ext.commonplayer.data

/**
 * 一个视频，id 是 CommonPlayerDataSource 里查找视频和其 CommonPlayableParams 列表的键
 */
open class CommonVideoParams(val id: Long)
