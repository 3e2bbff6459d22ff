/*
 * A monitored task that also carries its executor's id, sequence number and priority flag.
 */
package com.qiniu.qplayer2ext.common.thread

class BThreadTask(
    private val poolId: Int,
    poolName: String,
    private val taskNum: Int,
    runnable: Runnable,
    private val isHighPriority: Boolean
) :
    MonitorThreadTask(runnable, poolName) {
    fun isHighPriority(): Boolean {
        return this.isHighPriority
    }

    fun getPoolId(): Int {
        return poolId
    }

    /**
     * For example, pool "decoder" with id 3 and task number 7 gives "decoder(3)-thread-7".
     */
    val threadName: String
        get() = "$poolName($poolId)-thread-$taskNum"
}
