/*
 * Registers under the given key as a coroutine exception handler that prints each exception's
 * stack trace and then its localized message to standard output.
 */
package com.minevik.hosekeeper.activity

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

class ErrorHandler(key: CoroutineExceptionHandler.Key) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        exception.printStackTrace()
        println(exception.localizedMessage)
    }
}
