/*
 * Base builder that holds the error callback. It defaults to RxJava's ON_ERROR_MISSING consumer
 * and is replaced by either a Consumer or a lambda wrapped in FunctionConsumer.
 */
package com.qiniu.qplayer2ext.common.rxjava3

import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.internal.functions.Functions

open class ErrorSubscriberBuilder {
    @PublishedApi
    internal var onError: Consumer<Throwable> = Functions.ON_ERROR_MISSING

    fun errorConsumer(onError: Consumer<Throwable>) {
        this.onError = onError
    }

    fun onError(onError: (Throwable) -> Unit) {
        this.onError = FunctionConsumer(onError)
    }


}
