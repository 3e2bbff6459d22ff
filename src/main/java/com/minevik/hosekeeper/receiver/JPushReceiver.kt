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

/**
 * Handles push callbacks. Tapping a notification routes its url_scheme, and starts MainActivity
 * first when it isn't running.
 */
class JPushReceiver : JPushMessageReceiver() {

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
        p0: Context?,
        p1: NotificationMessage?,
        p2: String?
    ): Boolean {
        return super.isNeedShowNotification(p0, p1, p2)
    }

    override fun onNotificationSettingsCheck(p0: Context?, p1: Boolean, p2: Int) {
        super.onNotificationSettingsCheck(p0, p1, p2)
    }

    override fun onNotifyMessageArrived(p0: Context, p1: NotificationMessage) {
        super.onNotifyMessageArrived(p0, p1)

        // Notifies KeyboardUtil of every arrival before logging.
        KeyboardUtil.notifyArrived(p0)

        Log.d(
            "onNotifyMessageArrived",
            "====" + p1.inAppMsgTitle + "==jpush===" + p1.notificationExtras
        )

    }

    override fun onNotifyMessageDismiss(p0: Context?, p1: NotificationMessage?) {
        super.onNotifyMessageDismiss(p0, p1)
    }

    override fun onNotifyMessageOpened(p0: Context, p1: NotificationMessage) {
        // Empty extras, or extras without "url_scheme", give an empty scheme, which routes nothing.
        val jsonObject = JSONObject(p1.notificationExtras.orEmpty().ifEmpty { "{}" })
        val urlScheme = jsonObject.optString("url_scheme")

        if (ActivityUtils.isActivityExists(MainActivity::class.java)) {
            // With no activities counted, the home activity is started before routing.
            if (ActivityUtils.getActivityCount() == 0) {
                ActivityUtils.startHomeActivity()
            }
            RouterPresenter.openUrl(urlScheme, "")
        } else {
            val mainIntent = Intent(p0, MainActivity::class.java)
            // A receiver context is not an Activity, so starting one needs NEW_TASK.
            mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            p0.startActivity(mainIntent)
            // Give MainActivity time to start before routing
            thread {
                // Routing runs on a worker thread a fixed 500 ms after startActivity returns.
                Thread.sleep(500L)
                RouterPresenter.openUrl(urlScheme, "")
            }
        }
    }

    override fun onNotifyMessageUnShow(p0: Context?, p1: NotificationMessage?) {
        super.onNotifyMessageUnShow(p0, p1)
    }


}
