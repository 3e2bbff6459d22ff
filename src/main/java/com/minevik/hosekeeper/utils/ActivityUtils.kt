package com.minevik.hosekeeper.utils

import android.app.Activity
import android.app.Application
import android.content.Intent
import com.minevik.hosekeeper.activity.MainActivity
import com.minevik.hosekeeper.tracker.AppTracker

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

    // The activity stack is kept by tracker.AppTracker (registered at start by MyApplication).
    @JvmStatic
    fun currentActivity(): Activity =
        AppTracker.instance.currentActivity() ?: throw IllegalStateException("no activity is running")

    @JvmStatic
    fun isActivityExists(cls: Class<out Activity>): Boolean = AppTracker.instance.isActivityExists(cls)

    @JvmStatic
    fun getActivityCount(): Int = AppTracker.instance.getActivityCount()

    /** Finishes every running activity. */
    @JvmStatic
    fun exitApp() = AppTracker.instance.finishAll()

    /** Starts MainActivity in a new task. */
    @JvmStatic
    fun startHomeActivity() {
        getApp().startActivity(Intent(getApp(), MainActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}
