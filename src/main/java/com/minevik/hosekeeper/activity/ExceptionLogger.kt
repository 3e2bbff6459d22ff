/*
 * Coroutine exception handler that only prints the uncaught throwable; the Key passed in registers
 * it as the context's CoroutineExceptionHandler.
 */
package com.minevik.hosekeeper.activity

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

class ExceptionLogger(key: CoroutineExceptionHandler.Key) :
    AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        println(exception)
    }
}
