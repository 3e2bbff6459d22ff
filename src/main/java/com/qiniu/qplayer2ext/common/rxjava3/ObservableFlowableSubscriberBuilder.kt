package com.qiniu.qplayer2ext.common.rxjava3

import b4.a_2
import z3.c_2

class ObservableFlowableSubscriberBuilder<T, S> : CompletableSubscriberBuilder() {
    /**
     * Defaults to a_2.a() until nextConsumer or onNext replaces it.
     */
    @PublishedApi
    internal var onNext: c_2<T> = a_2.a()


    fun nextConsumer(onNext: c_2<T>) {
        this.onNext = onNext
    }

    fun onNext(onNext: (T) -> Unit) {
        this.onNext = FunctionConsumer(onNext)
    }


}
