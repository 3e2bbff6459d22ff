package com.qiniu.qplayer2ext.common.rxjava3

import b4.a_2
import z3.c_2

open class ErrorSubscriberBuilder {
    /**
     * PublishedApi lets public inline functions read this internal handler. Either setter replaces
     * it.
     */
    @PublishedApi
    internal var onError: c_2<Throwable> = a_2.f

    fun errorConsumer(onError: c_2<Throwable>) {
        this.onError = onError
    }

    fun onError(onError: (Throwable) -> Unit) {
        this.onError = FunctionConsumer(onError)
    }


}
