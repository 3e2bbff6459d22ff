package com.qiniu.qplayer2ext.common.rxjava3

import z3.c_2

/**
 * Adapts a Kotlin lambda to c_2, and accept forwards each value unchanged.
 */
class FunctionConsumer<T>(val function: (T) -> Unit) : c_2<T> {
    override fun accept(t: T) {
        function.invoke(t)
    }
}
