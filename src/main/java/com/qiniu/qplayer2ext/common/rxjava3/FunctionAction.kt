package com.qiniu.qplayer2ext.common.rxjava3

import io.reactivex.rxjava3.functions.Action

/**
 * Adapts a Kotlin lambda to Action, and run simply invokes it.
 */
class FunctionAction(val function: () -> Unit) : Action {
    override fun run() {
        function.invoke()
    }
}
