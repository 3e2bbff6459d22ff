/*
 * Wraps a Runnable together with the pool name, start time, running thread and report flag that
 * MonitorThreadPool maintains.
 */
package com.qiniu.qplayer2ext.common.thread

open class MonitorThreadTask(val runnable: Runnable, val poolName: String) : Runnable {
    /**
     * 开始执行的时间
     */
    var startTime: Long = 0
    /**
     * 当前运行线程
     */
    var currentThread: Thread? = null
    /**
     * 是否上送监控
     */
    var hasReported = false

    override fun run() {
        runnable.run()
    }
}
