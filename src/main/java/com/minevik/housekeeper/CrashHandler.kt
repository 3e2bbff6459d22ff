/*
 * Installs a process-wide handler for uncaught exceptions. For each throwable it sends the message
 * and stack trace to Dart over MainActivity's closeChannel. When the throwing thread is the main
 * looper's thread, it also re-enters the message loop so the app keeps running. getInstance
 * creates one instance lazily and keeps the application context, and nothing is caught until
 * install has been called.
 */
package com.minevik.housekeeper

import android.content.Context
import android.os.Looper
import com.minevik.housekeeper.activity.MainActivity

// 全局异常捕获对象
class CrashHandler private constructor() {

    fun reportException(e: Throwable) {
        println("========handleFileException=" + e.message)
        println("========handleFileException=" + e.stackTraceToString())
        val isCloseNull =  MainActivity.getInstance()?.closeChannel == null
        println("========handleFileException=" + isCloseNull)
        // The safe calls skip the send when no MainActivity has been stored yet. Dart receives
        // method "reason" with a two-element list: the message (empty text when it is null) and
        // the full stack trace.
        MainActivity.getInstance()?.closeChannel?.invokeMethod(
            "reason", arrayListOf(
                e.message ?: "",
                e.stackTraceToString()
            )
        )

    }

    // 主线程崩溃后重新进入消息循环，使应用继续运行
    fun keepLooperAlive(e: Throwable) {
        // Looper.loop does not return while the loop runs, so this while(true) only turns again
        // after a throwable escapes the loop. The throwable is reported and the loop is entered
        // again, so this method never returns.
        while (true) {
            try {
                Looper.loop()
            } catch (e: Throwable) {
                reportException(e)
            }
        }
    }

    fun install() {
        Thread.setDefaultUncaughtExceptionHandler { thread, e ->
            println("========handleFileException=111=" + thread)
            reportException(e)
            // Only a main-thread crash resumes the loop. For any other thread the handler returns
            // after reporting, and that thread ends.
            if (thread == Looper.getMainLooper().thread) {
                keepLooperAlive(e)
            }
        }
    }

    companion object {
        private var appContext: Context? = null
        // 单例对象
        private var instance: CrashHandler? = null

        /**
         * Only the first caller's context is stored. Later calls return the same instance and
         * ignore their argument.
         */
        fun getInstance(context: Context): CrashHandler {
            if (instance == null) {
                appContext = context.applicationContext
                instance = CrashHandler()
            }
            return instance!!

        }
    }
}
