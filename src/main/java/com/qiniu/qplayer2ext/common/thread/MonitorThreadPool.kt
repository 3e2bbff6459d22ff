/*
 * Runs tasks on a thread pool that tracks which tasks are executing and for how long, so a shared
 * timer can flag stuck work. execute wraps plain Runnables in MonitorThreadTask. beforeExecute
 * stamps the start time and thread and adds the task to runningTasks, and afterExecute clears the
 * thread and removes the task. Every 20 seconds the companion timer calls checkThread on each live
 * pool in poolSet. checkThread logs overlong tasks, reports each one once, and on every third
 * check hands the totals to handleTimeOutThread.
 */
package com.qiniu.qplayer2ext.common.thread

import android.annotation.SuppressLint
import android.os.SystemClock
import android.util.Log
import java.lang.ref.WeakReference
import java.util.LinkedList
import java.util.Timer
import java.util.concurrent.BlockingQueue
import java.util.concurrent.ThreadFactory
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger
import kotlin.concurrent.timerTask

open class MonitorThreadPool : ThreadPoolExecutor {

    @SuppressLint("NewThread")
    class BThreadFactory : ThreadFactory {
        private val threadNumber = AtomicInteger(1)
        private val group: ThreadGroup

        var name: String

        constructor(name: String) : super() {
            this.name = name
            val s = System.getSecurityManager()
            group = if (s != null) s.threadGroup else Thread.currentThread().threadGroup
        }

        override fun newThread(r: Runnable): Thread {
            val t = Thread(
                group, r,
                "$name-${threadNumber.getAndIncrement()}", 0
            )
            if (t.isDaemon) {
                t.isDaemon = false
            }
            if (t.priority != Thread.NORM_PRIORITY) {
                t.priority = Thread.NORM_PRIORITY
            }
            return t
        }
    }

    var handleTimeOutCycle = 0
    var name: String = ""

    //地址不变
    val runningTasks: MutableList<MonitorThreadTask> = LinkedList()

    constructor(
        name: String,
        corePoolSize: Int,
        maximumPoolSize: Int,
        keepAliveTime: Long,
        unit: TimeUnit?,
        workQueue: BlockingQueue<Runnable>?
    ) : super(
        corePoolSize,
        maximumPoolSize,
        keepAliveTime,
        unit,
        workQueue,
        BThreadFactory(name)
    ) {
        this.name = name
        // Reading the lazy property starts the shared timer when the first pool is constructed.
        mTimer
    }

    override fun afterExecute(r: Runnable?, t: Throwable?) {
        super.afterExecute(r, t)
        if (r !is MonitorThreadTask) {
            throw IllegalArgumentException("Runnable must is BThreadTask")
        }
        r.currentThread = null
        synchronized(runningTasks) {
            runningTasks.remove(r)
        }
    }

    override fun beforeExecute(t: Thread?, r: Runnable?) {
        super.beforeExecute(t, r)
        if (r !is MonitorThreadTask) {
            throw IllegalArgumentException("Runnable must is BThreadTask")
        }
        r.startTime = SystemClock.uptimeMillis()
        r.currentThread = t
        synchronized(runningTasks) {
            runningTasks.add(r)
        }
    }

    /**
     * Wraps any Runnable that is not already monitored, including the FutureTask that submit
     * produces, and tags it with the pool's current name so the hooks can record its timing.
     */
    override fun execute(command: Runnable) {
        if (command !is MonitorThreadTask) {
            val task = MonitorThreadTask(command, name)
            super.execute(task)
        } else {
            super.execute(command)
        }
    }

    /**
     * Only threads created after this call get the new prefix, and only tasks executed afterwards
     * carry the new poolName. The cast assumes the constructor's factory is still in place.
     */
    fun changeName(newName: String) {
        name = newName
        (threadFactory as BThreadFactory).name = newName
    }

    /**
     * 检查线程
     */
    open fun checkThread() {
        // Counts checks; with the 20000 ms timer period, the third call, about 60 s in, triggers
        // handleTimeOutThread and resets this to 0.
        handleTimeOutCycle++
        var timeoutTaskCount = 0
        var normalTaskCount = 0
        val timeoutTaskMap = HashMap<String, Int>()
        synchronized(runningTasks) {
            runningTasks.forEach {
                val timeCost = SystemClock.uptimeMillis() - it.startTime
                // warnTreadTime is in seconds. With 10, for example, a task started 12000 ms ago
                // exceeds 10000 and counts as timed out.
                if (timeCost > BThreadPool.warnTreadTime * 1000) {
                    Log.w(
                        TAG,
                        "${it.currentThread?.name} is running too long! cost $timeCost ms,thread state:${it.currentThread?.state}"
                    )
                    timeoutTaskCount++
                    //连续多次超时才回调
                    if (handleTimeOutCycle >= 3) {
                        // The per-pool tally is filled only on the third cycle. Two overlong tasks
                        // with poolName "io" give {"io": 2}.
                        val count = timeoutTaskMap[it.poolName]
                        if (count == null) {
                            timeoutTaskMap[it.poolName] = 1
                        } else {
                            timeoutTaskMap[it.poolName] = count + 1
                        }
                    }
                    // Each task is reported and has its stack captured only once, but it is still
                    // logged and counted on every check while it keeps running.
                    if (it.hasReported) {
                        return@forEach
                    }
                    val params = HashMap<String, String>()
                    //pool name
                    params["pool_name"] = it.poolName
                    it.currentThread?.name?.apply {
                        params["thread_name"] = this
                    }
                    Log.w(TAG, "reportThreadTimeOut:$params")

                    it.hasReported = true

                    it.currentThread?.apply {
                        val sb = StringBuilder()
                        this.stackTrace.forEach { element ->
                            sb.append(element.toString() + "\n")
                        }
                        Log.w(TAG, "=================stackTrace===================\n$sb")
                        params["stack"] = sb.toString()
                    }
                    BThreadPool.mPoolReporter?.reportThreadTimeOut(params)
                } else {
                    normalTaskCount++
                }
            }
        }
        // The counts passed here cover only the current check, not the two earlier cycles.
        if (handleTimeOutCycle >= 3) {
            handleTimeOutCycle = 0
            handleTimeOutThread(timeoutTaskCount, normalTaskCount, timeoutTaskMap)
        }
    }

    /**
     * 连续超时多个周期回调
     * @param timeoutTaskCount 超时的task数量
     * @param normalTaskCount normal task count
     * @param timeoutTaskMap 具体超时的task
     */
    open fun handleTimeOutThread(
        timeoutTaskCount: Int, normalTaskCount: Int,
        timeoutTaskMap: HashMap<String, Int>
    ) {

    }

    companion object {
        /**
         * Milliseconds, used for both the first delay and the repeat interval.
         */
        private const val CHECK_PERIOD_TIME = 20000L
        const val TAG = "MonitorThreadPool"

        // Shared timer that periodically checks every registered pool
        internal val mTimer: Timer by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            val timer = Timer()
            timer.schedule(timerTask {
                // Other code touching poolSet must lock it as well. Entries whose pool has been
                // garbage collected are dropped during the walk.
                synchronized(poolSet) {
                    val iterator = poolSet.iterator()
                    while (iterator.hasNext()) {
                        val next = iterator.next()
                        if (next.get() == null) {
                            iterator.remove()
                            continue
                        }
                        next.get()?.checkThread()
                    }
                }
            }, CHECK_PERIOD_TIME, CHECK_PERIOD_TIME)
            timer
        }

        /**
         * Weak references, so being listed here does not keep a pool alive.
         */
        val poolSet = HashSet<WeakReference<MonitorThreadPool>>()
    }
}
