/*
 * Runs only BThreadTask instances on a pool with no upper thread limit and a 60-second idle
 * timeout that also applies to core threads. Its queue refuses high-priority tasks, so they never
 * wait there. A runnable that is not a BThreadTask makes execute, beforeExecute or offer throw.
 * Each pool registers a weak reference to itself in poolSet. The checkThread and
 * handleTimeOutThread overrides send string maps to BThreadPool.mPoolReporter, and the discard
 * pool shuts itself down once it has no normal tasks. Queued tasks can be removed by poolId, and
 * running ones can be interrupted.
 */
package com.qiniu.qplayer2ext.common.thread

import android.util.Log
import java.lang.ref.WeakReference
import java.util.LinkedList
import java.util.concurrent.LinkedBlockingDeque
import java.util.concurrent.TimeUnit

class BCoreThreadPool(name: String, corePoolSize: Int) : MonitorThreadPool(
    name,
    corePoolSize,
    Int.MAX_VALUE,
    60L,
    TimeUnit.SECONDS,
    BLinkedBlockingDeque()
) {

    companion object {
        const val TAG = "BCoreThreadPool"
    }

    init {
        // Core threads also end after 60 idle seconds, so an unused pool can shrink to zero
        // threads.
        allowCoreThreadTimeOut(true)
        //访问 mTimer 以确保其已初始化
        mTimer
        synchronized(poolSet) {
            //记录线程池
            poolSet.add(WeakReference(this))
        }
    }

    public override fun beforeExecute(t: Thread?, r: Runnable?) {
        super.beforeExecute(t, r)
        // The type check runs before the null-thread return, so a foreign runnable is rejected
        // even without a thread.
        if (r !is BThreadTask) {
            throw IllegalArgumentException("Runnable must is BThreadTask")
        } else if (t == null) {
           return
        }
        //修改线程名
        t.name = r.threadName
    }

    override fun checkThread() {
        super.checkThread()
        //顺带检查下队列
        if (queue.size > BThreadPool.warnQueueCount) {
            val map = hashMapOf<String, String>()
            map["report_when"] = REPORT_WHEN_QUEUE
            map["pool_name"] = name
            map["pool_size"] = poolSize.toString()
            map["active_count"] = activeCount.toString()
            map["queue_size"] = queue.size.toString()
            val poolMap = HashMap<String, Int>()
            synchronized(runningTasks) {
                // Counts running tasks per poolName; for example, names A, A, B give {A=2, B=1},
                // which are reported as first A with 2 and second B with 1.
                runningTasks.forEach {
                    val pool = poolMap[it.poolName]
                    if (pool == null) {
                        poolMap[it.poolName] = 1
                    } else {
                        poolMap[it.poolName] = (pool + 1)
                    }
                }
            }
            val list: ArrayList<Map.Entry<String, Int>> = ArrayList(poolMap.entries)
            if (list.size > 1) {
                list.sortByDescending { it.value }
            }
            // With a single pool name only the first_* keys are set, and with none neither pair is
            // set.
            if (list.size > 0) {
                map["first_pool_name"] = list[0].key
                map["first_pool_count"] = list[0].value.toString()
            }
            if (list.size > 1) {
                map["second_pool_name"] = list[1].key
                map["second_pool_count"] = list[1].value.toString()
            }
            Log.w(TAG, "reportCoreThreadState:$map")
            BThreadPool.mPoolReporter?.reportCoreThreadState(
                map
            )
        }
    }

    override fun execute(command: Runnable) {
        if (command !is BThreadTask) {
            throw IllegalArgumentException("Runnable must is BThreadTask")
        }
        super.execute(command)
    }

    override fun handleTimeOutThread(
        timeoutTaskCount: Int,
        normalTaskCount: Int,
        timeoutTaskMap: HashMap<String, Int>
    ) {
        if (name == POOL_NAME_CORE) {
            //核心线程池，记录下
            Log.v(
                TAG,
                "core pool handle timeOutThread:$timeoutTaskCount task timeout and corePoolSize is $corePoolSize"
            )
            // For example, with corePoolSize 10 the limit is 4.0, so 5 timed-out tasks trigger the
            // discard and 4 do not.
            if (timeoutTaskCount > corePoolSize * 0.4) {
                //超过40%了，要把核心池抛弃
                BThreadPool.tryDiscardCorePool()
                val map = hashMapOf<String, String>()
                //上报抛弃的消息
                map["report_when"] = REPORT_WHEN_DISCARD
                map["pool_size"] = poolSize.toString()
                map["active_count"] = activeCount.toString()
                map["queue_size"] = queue.size.toString()
                // Ranks the timed-out task counts by name, the same way the queue report ranks
                // running tasks; this map carries no pool_name entry.
                val list: ArrayList<Map.Entry<String, Int>> = ArrayList(timeoutTaskMap.entries)
                if (list.size > 1) {
                    list.sortByDescending { it.value }
                }
                if (list.size > 0) {
                    map["first_pool_name"] = list[0].key
                    map["first_pool_count"] = list[0].value.toString()
                }
                if (list.size > 1) {
                    map["second_pool_name"] = list[1].key
                    map["second_pool_count"] = list[1].value.toString()
                }
                Log.w(TAG, "report discard core pool:$map")
                BThreadPool.mPoolReporter?.reportCoreThreadState(map)
            }
        } else if (name == POOL_NAME_DISCARD) {
            Log.v(
                TAG,
                "discard pool handle timeOutThread:$timeoutTaskCount task timeout and normalTaskCount is $normalTaskCount"
            )
            if (normalTaskCount == 0) {
                //说明无任务跑，关闭该线程池
                Log.i(TAG, "shutdown discard pool")
                // shutdownNow interrupts this pool's workers before the shared reference is
                // cleared, so later work cannot reach a pool that is still live.
                this.shutdownNow()
                BThreadPool.mDiscardThreadPool = null
            }
        }
    }

    fun stopExecutor(poolId: Int) {
        // Only queued tasks are dropped; tasks already running continue.
        removeTaskInQueue(poolId)
    }

    /**
     * 移除队列中该poolId的任务并中断正在运行的任务，返回被移除的任务
     */
    fun stopExecutorNow(poolId: Int): MutableList<Runnable> {
        val runnableList = removeTaskInQueue(poolId)
        stopTaskRunning(poolId)
        return runnableList
    }

    /**
     * A running task is interrupted only if it has a thread that is not already interrupted, and a
     * SecurityException is ignored. The task is removed from runningTasks either way, and the
     * interrupt only takes effect if its code checks for it.
     */
    private fun stopTaskRunning(poolId: Int) {
        // 变更正在运行的状态
        synchronized(runningTasks) {
            val iterator = runningTasks.iterator()
            while (iterator.hasNext()) {
                val next = iterator.next()
                if (next is BThreadTask && next.poolId == poolId) {
                    if (next.currentThread != null && !next.currentThread!!.isInterrupted) {
                        try {
                            next.currentThread!!.interrupt()
                        } catch (e: SecurityException) {
                        }
                    }
                    iterator.remove()
                }
            }
        }
    }

    @Synchronized
    private fun removeTaskInQueue(poolId: Int): MutableList<Runnable> {
        //清除队列中该poolId的任务
        val iterator = queue.iterator()
        val runnableList = LinkedList<Runnable>()
        while (iterator.hasNext()) {
            val next = iterator.next()
            if (next is BThreadTask && next.poolId == poolId) {
                // The list holds each task's inner runnable, not the BThreadTask wrapper, so a
                // caller can resubmit it.
                runnableList.add(next.runnable)
                iterator.remove()
            }
        }
        return runnableList
    }

    /**
     * size, contains and remove only delegate to LinkedBlockingDeque; offer adds the BThreadTask
     * rule.
     */
    class BLinkedBlockingDeque: LinkedBlockingDeque<Runnable>() {
        override val size: Int
            get() {
                return super.size
            }

        override fun contains(runnable: Runnable?): Boolean {
            return super.contains(runnable)
        }

        override fun remove(runnable: Runnable?): Boolean {
            return super.remove(runnable)
        }

        override fun offer(r: Runnable): Boolean {
            if (r !is BThreadTask) {
                throw IllegalArgumentException("Runnable must is BThreadTask")
            } else if (r.isHighPriority) {
                //不允许添加高优先级的任务
                return false
            }
            return super.offer(r)
        }

        @Throws(InterruptedException::class)
        override fun offer(r: Runnable, timeout: Long, unit: TimeUnit): Boolean {
            if (r !is BThreadTask) {
                throw IllegalArgumentException("Runnable must is BThreadTask")
            } else if (r.isHighPriority) {
                //不允许添加高优先级的任务
                return false
            }
            return super.offer(r, timeout, unit)
        }
    }
}
