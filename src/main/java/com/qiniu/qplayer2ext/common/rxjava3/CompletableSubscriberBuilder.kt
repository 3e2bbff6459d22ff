package com.qiniu.qplayer2ext.common.rxjava3

import z3.a_2

open class CompletableSubscriberBuilder : ErrorSubscriberBuilder() {

    /**
     * PublishedApi lets public inline functions read this internal handler. Either setter replaces
     * it.
     */
    @PublishedApi
    internal var onComplete: a_2 = b4.a_2.c

    fun completeAction(onComplete: a_2) {
        this.onComplete = onComplete
    }

    fun onComplete(onComplete: () -> Unit) {
        this.onComplete = FunctionAction(onComplete)
    }


}
