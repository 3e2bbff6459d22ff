package com.qiniu.qplayer2ext.common.rxjava3

import io.reactivex.rxjava3.functions.Consumer

/**
 * Adapts a Kotlin lambda to Consumer, and accept forwards each value unchanged.
 */
class FunctionConsumer<T : Any>(val function: (T) -> Unit) : Consumer<T> {
    override fun accept(t: T) {
        function.invoke(t)
    }
}
