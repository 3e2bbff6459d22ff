/*
 * Presents an ExecutorService that owns no threads. Each command is wrapped in a BThreadTask
 * tagged with this executor's poolId and sent to the shared core pool, or to the risk pool when
 * the name is listed as risky. Shutdown passes that poolId to the shared pools, including the
 * discarded core pool, and then marks the executor terminated.
 */
package com.qiniu.qplayer2ext.common.thread

import android.util.Log
import androidx.activity.b0_2
import java.util.concurrent.AbstractExecutorService
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

class BThreadPoolExecutor(private val name: String) : AbstractExecutorService(), AutoCloseable {
    companion object {
        private val poolNum = AtomicInteger(0)
        private const val TAG = "BThreadPoolExecutor"
        private const val STATE_NORMAL = 0
        private const val STATE_SHUTDOWN = 1
        private const val STATE_TERMINATED = 2
    }

    /**
     * A global counter gives each instance its own id (first 1, second 2). This id is stamped on
     * its tasks and passed to the shared pools when stopping.
     */
    private val poolId: Int = poolNum.incrementAndGet()
    private val taskNum = AtomicInteger(0)
    private var isHighPriority = false
    private var state = STATE_NORMAL
    private var isRisky = false

    init {
        if (BThreadPool.riskThreadName != null && BThreadPool.riskThreadName!!.contains(name)) {
            Log.w(TAG, "BThreadPoolExecutor:$name is risky!!!")
            isRisky = true
        }
    }

    override fun shutdown() {
        Log.i(TAG, "$name-$poolId shutdown")
        state = STATE_SHUTDOWN

        if (isRisky) BThreadPool.riskThreadPool.stopExecutor(poolId)
        else {
            BThreadPool.coreThreadPool.stopExecutor(poolId)
            BThreadPool.mDiscardThreadPool?.stopExecutorNow(poolId)
        }

        state = STATE_TERMINATED
    }

    override fun shutdownNow(): MutableList<Runnable> {
        Log.i(TAG, "$name-$poolId shutdownNow")
        state = STATE_SHUTDOWN
        val removeTasks =
            if (isRisky) BThreadPool.riskThreadPool.stopExecutorNow(poolId)
            else {
                val coreRemovedTasks = BThreadPool.coreThreadPool.stopExecutorNow(poolId)
                val discardRemovedTasks = BThreadPool.mDiscardThreadPool?.stopExecutorNow(poolId)
                // Tasks returned by the discard pool are appended to the core pool's list.
                coreRemovedTasks.also { discardRemovedTasks?.apply { coreRemovedTasks?.addAll(this) } }
            }
        state = STATE_TERMINATED
        return removeTasks ?: mutableListOf()
    }

    override fun isShutdown(): Boolean {
        return state >= STATE_SHUTDOWN
    }

    override fun isTerminated(): Boolean {
        return state >= STATE_TERMINATED
    }

    override fun awaitTermination(timeout: Long, unit: TimeUnit): Boolean {
        throw UnsupportedOperationException("BThreadPoolExecutor not support awaitTermination")
    }

    override fun execute(command: Runnable) {
        // After shutdown, commands are dropped with a log line instead of throwing
        // RejectedExecutionException.
        if (state != STATE_NORMAL) {
            Log.w(TAG, "execute skipped, state=$state")
            return
        }
        val task =
            BThreadTask(poolId, name, taskNum.incrementAndGet(), command, isHighPriority)
        if (isRisky)
            BThreadPool.riskThreadPool.execute(task)
        else BThreadPool.coreThreadPool.execute(task)
    }

    /**
     * The flag is copied into each task at execute, so it affects only later submissions; returns
     * this for chaining.
     */
    fun highPriority(value: Boolean): BThreadPoolExecutor {
        isHighPriority = value
        return this
    }

    override fun close() {
        b0_2.a(this)
    }
}
