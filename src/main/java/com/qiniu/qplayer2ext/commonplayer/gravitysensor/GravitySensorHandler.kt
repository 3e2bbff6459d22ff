/*
 * Turns device tilt into player screen-type switches. An OrientationEventListener reports angles,
 * and a reading within five degrees of 0, 90, 180 or 270 picks a target orientation. The target
 * goes to the screen handler only if the gates pass, it differs from the last one applied and the
 * IGravitySensorChecker allows it. The nested SystemGravityHelper watches the system auto-rotate
 * setting and updates the portrait gate through its listener. setGravitySensorEnable sets the app
 * flag and starts or stops the setting observer and the orientation listener together.
 */
package com.qiniu.qplayer2ext.commonplayer.gravitysensor

import android.content.ContentResolver
import android.content.Context
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.database.ContentObserver
import android.hardware.SensorManager
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.util.Log
import android.view.OrientationEventListener
import com.qiniu.qplayer2ext.commonplayer.screen.ICommonPlayerScreenHandler
import com.qiniu.qplayer2ext.commonplayer.screen.ScreenType

class GravitySensorHandler(
    private val mGravitySensorChecker: IGravitySensorChecker,
    context: Context,
    private val mCommonPlayerScreenHandler: ICommonPlayerScreenHandler
) {
    companion object {
        const val TAG = "GravitySensorHandler"
    }

    //是否拥有重力感应权限
    private var mAppGravitySensorEnable = false
    /**
     * Mirrors the system auto-rotate setting. It stays false until setGravitySensorEnable(true)
     * seeds it, so portrait and reverse-portrait switches are blocked before then.
     */
    private var mSystemGravitySensorEnable = false
    private val mSystemGravityChangedListener =
        object : SystemGravityHelper.OnSystemGravityChangedListener {
            override fun onOpen() {
                mSystemGravitySensorEnable = true
            }

            override fun onClose() {
                mSystemGravitySensorEnable = false
            }
        }

    //当前方向
    private var mCurrentOrientation = -1

    //方向监听
    private val mOrientationEventListener = object : OrientationEventListener(context, SensorManager.SENSOR_DELAY_NORMAL) {
        // Each reading is tested against four windows of ±5°. Anything else, such as 45 or 130,
        // changes nothing and leaves the last switch in place.
        override fun onOrientationChanged(orientation: Int) {
            // ORIENTATION_UNKNOWN is what the listener reports when the device lies close to flat.
            if (orientation <= ORIENTATION_UNKNOWN) {
                return
            }
            // The 0° window wraps past 359, so it is checked as 355–360 plus 0–5.
            if ((355 <= orientation && orientation <= 360) || (0 <= orientation && orientation <= 5)) {
                //竖屏
                if (!mAppGravitySensorEnable || !mSystemGravitySensorEnable) {
                    return
                }
                // mCurrentOrientation holds the last target applied here, not the real screen
                // state, and it is kept across disable and enable. A repeat reading inside the
                // same window returns early, so the screen handler is called once per change.
                if (mCurrentOrientation == Configuration.ORIENTATION_PORTRAIT) {
                    return
                }
                if (mGravitySensorChecker.isGravityOrientationEnable(Configuration.ORIENTATION_PORTRAIT)) {
                    mCurrentOrientation = Configuration.ORIENTATION_PORTRAIT
                    mCommonPlayerScreenHandler.switchScreenType(ScreenType.HALF_SCREEN)
                    Log.i(TAG, "gravity to portrait")
                } else {
                    Log.i(TAG, "NOT ALLOW gravity to portrait")
                }
            } else if (175 <= orientation && orientation <= 185) {
                //反向竖屏
                if (!mAppGravitySensorEnable || !mSystemGravitySensorEnable) {
                    return
                }
                if (mCurrentOrientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT) {
                    return
                }
                if (mGravitySensorChecker.isGravityOrientationEnable(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT)) {
                    mCurrentOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT
                    mCommonPlayerScreenHandler.switchScreenType(ScreenType.REVERSE_FULL_SCREEN)
                    Log.i(TAG, "gravity to reverse portrait")
                } else {
                    Log.i(TAG, "NOT ALLOW gravity to reverse portrait")
                }
            } else if (85 <= orientation && orientation <= 95) {
                //右转
                if (!mAppGravitySensorEnable) {
                    return
                }
                if (mCurrentOrientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
                    return
                }
                if (mGravitySensorChecker.isGravityOrientationEnable(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE)) {
                    mCurrentOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
                    mCommonPlayerScreenHandler.switchScreenType(ScreenType.REVERSE_FULL_SCREEN)
                    Log.i(TAG, "gravity to reverse landscape")
                } else {
                    Log.i(TAG, "NOT ALLOW gravity to reverse landscape")
                }
            } else if (265 <= orientation && orientation <= 275) {
                //左转
                if (!mAppGravitySensorEnable) {
                    return
                }
                if (mCurrentOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    return
                }
                if (mGravitySensorChecker.isGravityOrientationEnable(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)) {
                    mCurrentOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                    mCommonPlayerScreenHandler.switchScreenType(ScreenType.FULL_SCREEN)
                    Log.i(TAG, "gravity to landscape")
                } else {
                    Log.i(TAG, "NOT ALLOW gravity to landscape")
                }
            }
        }
    }

    /**
     * 获取系统重力感应状态
     */
    class SystemGravityHelper(
        private val mContext: Context,
        handler: Handler
    ) : ContentObserver(handler) {
        companion object {
            private const val TAG = "SystemGravityHelper"
            fun getGravityOpenStatus(context: Context): Boolean {
                // If the setting is missing, the exception is logged and value stays 1, so the
                // result is true. Otherwise any nonzero value counts as on.
                var value = 1
                try {
                    value = Settings.System.getInt(
                        context.contentResolver,
                        Settings.System.ACCELEROMETER_ROTATION
                    )
                } catch (e: Settings.SettingNotFoundException) {
                    Log.e(TAG, "$e")
                }
                return value != 0
            }
        }

        private val mResolver: ContentResolver = mContext.contentResolver
        override fun onChange(selfChange: Boolean) {
            super.onChange(selfChange)
            // With no listener set, the setting is not even read.
            if (mChangedListener == null) return
            if (getGravityOpenStatus(mContext)) {
                mChangedListener?.onOpen()
            } else {
                mChangedListener?.onClose()
            }
        }

        private var mChangedListener: OnSystemGravityChangedListener? = null

        fun setChangedListener(changedListener: OnSystemGravityChangedListener?) {
            mChangedListener = changedListener
        }

        /**
         * Watches only the ACCELEROMETER_ROTATION URI, without descendants. onChange runs on the
         * handler passed in, which here is the main looper.
         */
        fun startObserver() {
            mResolver.registerContentObserver(
                Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION), false, this
            )
        }

        fun stopObserver() {
            mResolver.unregisterContentObserver(this)
        }

        interface OnSystemGravityChangedListener {
            fun onOpen()
            fun onClose()
        }
    }

    // Keeps mSystemGravitySensorEnable in step with the system setting while switching is enabled.
    private val mSystemGravityHelper = SystemGravityHelper(context, Handler(Looper.getMainLooper())).apply {
        setChangedListener(mSystemGravityChangedListener)
    }

    /**
     * False blocks every tilt-driven switch; true still leaves portrait gated by the system
     * setting. True starts the orientation listener and reads and watches the system setting;
     * false stops both.
     */
    fun setGravitySensorEnable(enable: Boolean) {
        // The flag is set before the listener is enabled, so the first reading already sees the
        // new value.
        mAppGravitySensorEnable = enable
        if (enable) {
            mSystemGravityHelper.startObserver()
            // The observer fires only on later edits, so this direct call seeds
            // mSystemGravitySensorEnable with the current setting before any reading arrives.
            mSystemGravityHelper.onChange(false)
            mOrientationEventListener.enable()
        } else {
            mSystemGravityHelper.stopObserver()
            // The app flag is already false here, so a reading delivered before the listener stops
            // causes no switch.
            mOrientationEventListener.disable()
        }
    }

    interface GravitySensorListener {
        fun onOrientationChanged(orientation: Int)
    }
}
