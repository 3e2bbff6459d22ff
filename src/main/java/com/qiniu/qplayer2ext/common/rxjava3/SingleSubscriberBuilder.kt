/*
 * Holds the success callback for a Single subscription on top of the inherited error callback; it
 * starts as RxJava's empty consumer, so an unset handler simply drops the value.
 */
package com.qiniu.qplayer2ext.common.rxjava3

import io.reactivex.rxjava3.internal.functions.Functions
import io.reactivex.rxjava3.functions.Consumer
import kotlin.Unit

open class SingleSubscriberBuilder<T : Any>: ErrorSubscriberBuilder() {

    @PublishedApi
    internal var onSuccess: Consumer<in T> = Functions.emptyConsumer()

    @Suppress("MemberVisibilityCanBePrivate")
    fun onSuccess(onSuccess: (T) -> Unit) {
        // Each call replaces the previous handler; the last one set wins.
        this.onSuccess = FunctionConsumer(onSuccess)
    }

    @Suppress("unused")
    fun successConsumer(onSuccess: Consumer<in T>) {
        this.onSuccess = onSuccess
    }
}
