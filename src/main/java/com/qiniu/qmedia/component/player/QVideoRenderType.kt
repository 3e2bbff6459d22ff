/*
 * Video render types; PLANE, with value 0, is the only one.
 */
package com.qiniu.qmedia.component.player

// 视频渲染类型，value 传给底层
enum class QVideoRenderType(val value: Int) {
    PLANE(0)
}
