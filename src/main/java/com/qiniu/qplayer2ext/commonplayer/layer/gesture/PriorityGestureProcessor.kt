/*
 * Keeps one ordered list of callbacks with their priorities, which process walks on a copy.
 */
package com.qiniu.qplayer2ext.commonplayer.layer.gesture

/**
 * 按优先级分发手势：priority 大的先收到，同优先级按添加顺序；某个监听消费（返回 true）后不再往后分发
 */
class PriorityGestureProcessor<T> {

    private class Entry<T>(val callback: T, val priority: Int)

    private val mEntries = ArrayList<Entry<T>>()

    fun addProcessCallback(callback: T, priority: Int) {
        /**
         * Re-adding a callback moves it to the place for its new priority and never duplicates it.
         */
        removeProcessCallback(callback)
        /**
         * Inserts before the first lower priority and after equal ones: with priorities 5, 3, 3,
         * adding a 3 lands at index 3.
         */
        val index = mEntries.indexOfFirst { it.priority < priority }
        if (index < 0) mEntries.add(Entry(callback, priority)) else mEntries.add(index, Entry(callback, priority))
    }

    fun removeProcessCallback(callback: T) {
        mEntries.removeAll { it.callback == callback }
    }

    fun process(action: (T) -> Boolean): Boolean {
        // a copy, so a callback may add or remove listeners
        for (entry in ArrayList(mEntries)) {
            if (action(entry.callback)) {
                return true
            }
        }
        return false
    }
}
