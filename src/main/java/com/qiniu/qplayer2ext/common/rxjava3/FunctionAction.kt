package com.qiniu.qplayer2ext.common.rxjava3

import z3.a_2

/**
 * Adapts a Kotlin lambda to a_2, and run simply invokes it.
 */
class FunctionAction(val function: () -> Unit) : a_2 {
    override fun run() {
        function.invoke()
    }
}
