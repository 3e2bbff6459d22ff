/* AppTracker — keeps the stack of live activities (ActivityLifecycleCallbacks) and hands the Application to ActivityUtils. */
package com.minevik.hosekeeper.tracker

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.minevik.hosekeeper.utils.ActivityUtils

/**
 * Reached through instance; the stack ends with the most recently created or resumed activity.
 */
class AppTracker private constructor() : Application.ActivityLifecycleCallbacks {
    private val stack = ArrayList<Activity>()
    private var registeredOn: Application? = null

    fun init(app: Application) {
        ActivityUtils.init(app)
        // A repeat call with the same Application only updates ActivityUtils; a different one
        // moves the callbacks over and empties the stack.
        if (registeredOn === app) return
        registeredOn?.unregisterActivityLifecycleCallbacks(this)
        stack.clear()
        app.registerActivityLifecycleCallbacks(this)
        registeredOn = app
    }

    /**
     * A copy, so callers can iterate it while activities are destroyed.
     */
    fun activities(): List<Activity> = ArrayList(stack)

    fun currentActivity(): Activity? = stack.lastOrNull()

    /**
     * Matches the exact class, not subclasses, and leaves out activities that are finishing.
     */
    fun isActivityExists(cls: Class<out Activity>): Boolean = stack.any { it.javaClass == cls && !it.isFinishing }

    fun getActivityCount(): Int = stack.size

    fun finishAll() {
        // Walks a reversed copy, newest first, because onActivityDestroyed removes entries from
        // the stack.
        for (activity in ArrayList(stack).asReversed()) activity.finish()
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        stack.add(activity)
    }

    override fun onActivityResumed(activity: Activity) {
        // Moves the activity to the top; one that is not in the stack is not added here.
        if (stack.remove(activity)) stack.add(activity)
    }

    override fun onActivityDestroyed(activity: Activity) {
        stack.remove(activity)
    }

    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    companion object {
        @JvmField
        val instance = AppTracker()
    }
}
