/*
 * Copies the given list into a new CopyOnWriteArrayList, so later changes to either list stay
 * separate.
 */
package com.qiniu.qplayer2ext.common.collection

import java.util.concurrent.CopyOnWriteArrayList

object Collections {
    /**
     * 返回一个遍历时可以增删元素的列表（遍历的是开始时的快照）
     */
    fun <T> safeIteratorList(list: MutableList<T>): MutableList<T> {
        return CopyOnWriteArrayList(list)
    }
}
