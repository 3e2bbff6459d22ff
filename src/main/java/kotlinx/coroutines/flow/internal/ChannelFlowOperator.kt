/*
 * Base class for ChannelFlow operators that wrap the upstream d_3, where subclasses implement m
 * for a collector. When b equals -3, collect takes a direct path. It calls m on the caller's
 * coroutine if the merged context is unchanged, or goes through l if only non-interceptor elements
 * differ. Otherwise it falls back to ChannelFlow's collect. The channel path e passes m the scope
 * wrapped by p_2.
 */
package kotlinx.coroutines.flow.internal

import coroutines.newCoroutineContext
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.n_2
import kotlinx.coroutines.flow.b_2
import kotlinx.coroutines.flow.c_2
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.coroutineContext

abstract class ChannelFlowOperator<S, T>(
    @JvmField
    val d_3: b_2<S>,
    context: CoroutineContext,
    capacity: Int,
    overflow: BufferOverflow
) : ChannelFlow<T>(context, capacity, overflow) {

    abstract suspend fun m(collector: c_2<T>)

    override suspend fun e(scope: n_2<T>) =
        m(p_2(scope))

    suspend fun l(collector: c_2<T>, context: CoroutineContext) {
        c(context, a(collector, coroutineContext)) { m(it) }
    }

    /**
     * Prints the upstream, then an arrow, then ChannelFlow's own description.
     */
    override fun toString(): String = "$d_3 -> ${super.toString()}"

    override suspend fun collect(collector: c_2<T>) {
        // Capacity -3: collect directly when the context allows it
        if (b == -3) {
            val collectContext = coroutineContext
            val newContext = collectContext.newCoroutineContext(a)
            // An unchanged context means a adds nothing, so m runs directly with no channel or
            // extra coroutine.
            if (newContext == collectContext) {
                return m(collector)
            }
            // The interceptor is the same, so only other context elements differ, and l runs m
            // under newContext instead of the channel-based path.
            if (newContext[ContinuationInterceptor] == collectContext[ContinuationInterceptor]) {
                return l(collector, newContext)
            }
        }
        super.collect(collector)
    }
}
