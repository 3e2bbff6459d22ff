/*
 * Adds a per-item callback to the completable builder, so one builder carries the next, error and
 * complete handlers together. Either a Consumer or a lambda wrapped in FunctionConsumer can set
 * it.
 */
package com.qiniu.qplayer2ext.common.rxjava3

import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.internal.functions.Functions

class ObservableFlowableSubscriberBuilder<T : Any, S> : CompletableSubscriberBuilder() {
    /**
     * Defaults to Functions.emptyConsumer() until nextConsumer or onNext replaces it.
     */
    @PublishedApi
    internal var onNext: Consumer<T> = Functions.emptyConsumer()


    fun nextConsumer(onNext: Consumer<T>) {
        this.onNext = onNext
    }

    fun onNext(onNext: (T) -> Unit) {
        this.onNext = FunctionConsumer(onNext)
    }


}
