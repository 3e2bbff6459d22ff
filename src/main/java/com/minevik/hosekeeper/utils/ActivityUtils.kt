package com.minevik.hosekeeper.utils

import android.app.Application

/**
 * The running Application, for code that has no Context of its own (the MMKV store). The
 * Application registers itself at start with init(this).
 */
object ActivityUtils {
    private var app: Application? = null

    @JvmStatic
    fun init(application: Application) {
        app = application
    }

    @JvmStatic
    fun getApp(): Application =
        app ?: throw IllegalStateException("ActivityUtils.init(Application) has not run")
}
