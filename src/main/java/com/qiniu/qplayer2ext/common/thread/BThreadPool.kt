/*
 * Keeps process-wide settings and lazily created shared pools for the BThreadPool executors. The
 * init overloads set the core size, warning thresholds, reporter and list of risky names.
 * coreThreadPool and riskThreadPool create their pools on first access, holding the companion's
 * lock. tryDiscardCorePool moves the live core pool into the discard slot, so the next
 * coreThreadPool access builds a fresh pool. newSingleThreadExecutor instead builds a standalone
 * monitored single-thread pool.
 */
package com.qiniu.qplayer2ext.common.thread

import android.util.Log
import java.lang.ref.WeakReference
import java.util.concurrent.ExecutorService
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

class BThreadPool {
    interface PoolReporter {
        fun reportThreadTimeOut(info: MutableMap<String, String>)
        fun reportCoreThreadState(data: MutableMap<String, String>)
    }

    companion object {
        const val TAG = "BThreadPool"
        private var mCoreThreadPool: BCoreThreadPool? = null
        private var mRiskThreadPool: BCoreThreadPool? = null
        internal var mDiscardThreadPool: BCoreThreadPool? = null
        /**
         * Used when the core pool is first created; init also applies a new value to a pool that
         * already exists.
         */
        internal var corePoolSize = 8
        internal var warnTreadTime = 60 //线程运行预警
        internal var warnQueueCount = 8 //线程队列数量预警
        internal var mPoolReporter: PoolReporter? = null
        /**
         * BThreadPoolExecutor checks for an exact name match when it is constructed, so this must
         * be set before those executors are made.
         */
        internal var riskThreadName: List<String>? = null

        @JvmStatic
        fun init(
            corePoolSize: Int,
            warnThreadTime: Int,
            warnQueueCount: Int,
            poolReporter: PoolReporter
        ) {
            BThreadPool.mPoolReporter = poolReporter
            BThreadPool.corePoolSize = corePoolSize
            mCoreThreadPool?.corePoolSize = corePoolSize
            BThreadPool.warnTreadTime = warnThreadTime
            BThreadPool.warnQueueCount = warnQueueCount
            Log.i(
                TAG,
                "init corePoolSize:$corePoolSize warnThreadTime:$warnThreadTime warnQueueCount:$warnQueueCount"
            )
        }

        @JvmStatic
        fun init(
            corePoolSize: String?,
            warnThreadTime: String?,
            warnQueueCount: String?,
            riskThreadName: String?,
            poolReporter: PoolReporter
        ) {
            BThreadPool.mPoolReporter = poolReporter
            Log.i(
                TAG,
                "init corePoolSize:$corePoolSize warnThreadTime:$warnThreadTime warnQueueCount:$warnQueueCount risky_thread_name:$riskThreadName"
            )
            // A null or empty string keeps the previous value; non-numeric text makes parseInt
            // throw NumberFormatException, and any fields set before it stay changed.
            if (!corePoolSize.isNullOrEmpty()) {
                BThreadPool.corePoolSize = Integer.parseInt(corePoolSize)
                mCoreThreadPool?.corePoolSize = Integer.parseInt(corePoolSize)
            }
            if (!warnThreadTime.isNullOrEmpty()) {
                BThreadPool.warnTreadTime = Integer.parseInt(warnThreadTime)
            }
            if (!warnQueueCount.isNullOrEmpty()) {
                BThreadPool.warnQueueCount = Integer.parseInt(warnQueueCount)
            }
            // Splits on commas without trimming, so "a, b" gives "a" and " b"; a null argument
            // clears the list.
            BThreadPool.riskThreadName = riskThreadName?.split(",")
        }

        @JvmStatic
        fun newSingleThreadExecutor(name: String): ExecutorService {
            val singleExecutor = MonitorThreadPool(
                name,
                1, 1,
                60L, TimeUnit.MILLISECONDS,
                LinkedBlockingQueue()
            )
            // The only thread may time out after 60 ms idle.
            singleExecutor.allowCoreThreadTimeOut(true)
            // A WeakReference is stored so the set does not keep the executor alive; the set is
            // locked because any thread may call this.
            synchronized(MonitorThreadPool.poolSet) {
                MonitorThreadPool.poolSet.add(WeakReference(singleExecutor))
            }
            return singleExecutor
        }


        /**
         * Uses the same companion lock as tryDiscardCorePool, so a discard and a first creation
         * cannot interleave.
         */
        @get:Synchronized
        val coreThreadPool: BCoreThreadPool
            get() {
                if (mCoreThreadPool == null) {
                    mCoreThreadPool = BCoreThreadPool(POOL_NAME_CORE, corePoolSize)
                }
                return mCoreThreadPool!!
            }

        @get:Synchronized
        val riskThreadPool: BCoreThreadPool
            get() {
                if (mRiskThreadPool == null) {
                    mRiskThreadPool = BCoreThreadPool(POOL_NAME_RISK, 4)
                }
                return mRiskThreadPool!!
            }


        internal fun reset() {
            coreThreadPool.shutdownNow()
            mCoreThreadPool = null
        }

        @Synchronized
        internal fun tryDiscardCorePool() {
            // Does nothing before any core pool exists; after the first discard the slot stays
            // filled, so later calls also do nothing.
            if (mDiscardThreadPool == null && mCoreThreadPool != null) {
                Log.w(TAG, "discard core pool!")
                mDiscardThreadPool = mCoreThreadPool
                mDiscardThreadPool!!.changeName(POOL_NAME_DISCARD)
                mCoreThreadPool = null
            }
        }
    }
}
