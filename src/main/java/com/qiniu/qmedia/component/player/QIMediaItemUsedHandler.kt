/*
 * A single used() call on a media item, answered with a Boolean.
 */
package com.qiniu.qmedia.component.player

// 媒体使用控制接口定义
interface QIMediaItemUsedHandler {
    fun used(): Boolean
}
