/*
 * Adds a completion callback to the single-value builder, for sources that may finish without a
 * value. It defaults to an empty action, and the last setter called wins.
 */
package com.qiniu.qplayer2ext.common.rxjava3

import io.reactivex.rxjava3.functions.Action
import io.reactivex.rxjava3.internal.functions.Functions

class MaybeSubscriberBuilder<T : Any> : SingleSubscriberBuilder<T>() {

    @PublishedApi
    internal var onComplete: Action = Functions.EMPTY_ACTION

    fun completeAction(onComplete: Action) {
        this.onComplete = onComplete
    }

    fun onComplete(onComplete: () -> Unit) {
        this.onComplete = FunctionAction(onComplete)
    }


}
