package com.qiniu.qplayer2ext.common.rxjava3

import z3.a_2

class MaybeSubscriberBuilder<T : Any> : SingleSubscriberBuilder<T>() {

    /**
     * Completion handler kept beside SingleSubscriberBuilder's, and replaced by either setter
     * below.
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
