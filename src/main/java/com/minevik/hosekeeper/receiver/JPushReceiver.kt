/*
 * Handles JPush notification callbacks. When a push arrives, it notifies KeyboardUtil and logs the
 * title and extras. When a push is opened, it reads the "url_scheme" extra and hands it to
 * RouterPresenter. If MainActivity is already in the activity stack, opening routes at once;
 * otherwise it launches MainActivity first and routes from a background thread after a fixed
 * delay. The other overrides only defer to the JPushMessageReceiver base class.
 */
package com.minevik.hosekeeper.receiver

import android.annotation.TargetApi
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Build
import android.provider.Settings
import android.util.Log
import cn.jpush.android.api.NotificationMessage
import cn.jpush.android.service.JPushMessageReceiver
import com.minevik.hosekeeper.activity.MainActivity
import com.minevik.hosekeeper.utils.RouterPresenter
import org.json.JSONObject
import com.minevik.hosekeeper.utils.ActivityUtils
import com.minevik.hosekeeper.utils.KeyboardUtil
import kotlin.concurrent.thread

class JPushReceiver : JPushMessageReceiver() {

    /**
     * Requires API 26 because notification channels exist only from Android O. It sets every
     * existing channel to high importance and public lockscreen visibility, then opens the system
     * settings page for channel "bme" if the app has any channel.
     */
    @TargetApi(Build.VERSION_CODES.O)
    private fun setNotification(context: Context) {
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val list = manager.notificationChannels
        for (channel in list) {
            //修改为app需要的通知重要级别
            channel.importance = NotificationManager.IMPORTANCE_HIGH
            //或是其他你自己需要弹出通知的show on lockscreen行为
            channel.lockscreenVisibility = Notification.VISIBILITY_PUBLIC
        }
        try {
            val channels = manager.notificationChannels
            if (channels.isNotEmpty()) {
                val intent = Intent()
                intent.action = Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS
                intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.packageName)
                intent.putExtra(Settings.EXTRA_CHANNEL_ID, "bme")
                context.startActivity(intent)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun isNeedShowNotification(
        context: Context?,
        message: NotificationMessage?,
        extra: String?
    ): Boolean {
        return super.isNeedShowNotification(context, message, extra)
    }

    override fun onNotificationSettingsCheck(context: Context?, isOn: Boolean, source: Int) {
        super.onNotificationSettingsCheck(context, isOn, source)
    }

    override fun onNotifyMessageArrived(context: Context, message: NotificationMessage) {
        super.onNotifyMessageArrived(context, message)

        KeyboardUtil.notifyArrived(context)

        Log.d(
            "onNotifyMessageArrived",
            "====" + message.inAppMsgTitle + "==jpush===" + message.notificationExtras
        )

    }

    override fun onNotifyMessageDismiss(context: Context?, message: NotificationMessage?) {
        super.onNotifyMessageDismiss(context, message)
    }

    override fun onNotifyMessageOpened(context: Context, message: NotificationMessage) {
        // Empty extras, or extras without "url_scheme", give an empty scheme, which routes nothing.
        val jsonObject = JSONObject(message.notificationExtras.orEmpty().ifEmpty { "{}" })
        val urlScheme = jsonObject.optString("url_scheme")

        if (ActivityUtils.isActivityExists(MainActivity::class.java)) {
            // When ActivityUtils reports zero activities even though MainActivity exists, the home
            // activity is started before routing.
            if (ActivityUtils.getActivityCount() == 0) {
                ActivityUtils.startHomeActivity()
            }
            // Routing runs synchronously on the callback's thread here, unlike the delayed branch
            // below.
            RouterPresenter.openUrl(urlScheme, "")
        } else {
            val mainIntent = Intent(context, MainActivity::class.java)
            // The receiver's context is not an Activity, so starting MainActivity from it needs
            // the new-task flag.
            mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(mainIntent)
            // Give MainActivity time to start before routing
            thread {
                Thread.sleep(500L)
                RouterPresenter.openUrl(urlScheme, "")
            }
        }
    }

    override fun onNotifyMessageUnShow(context: Context?, message: NotificationMessage?) {
        super.onNotifyMessageUnShow(context, message)
    }


}
