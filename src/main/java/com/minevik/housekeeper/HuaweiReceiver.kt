package com.minevik.housekeeper

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.IBinder
import android.util.Log
import com.minevik.housekeeper.activity.MainActivity
import com.google.gson.Gson
import com.huawei.hms.push.HmsMessageService
import com.huawei.hms.push.RemoteMessage

/**
 * Push service that forwards data messages carrying a url_scheme entry to the app's method
 * channel.
 */
class HuaweiReceiver : HmsMessageService() {
    override fun onDeletedMessages() {
        super.onDeletedMessages()
    }

    override fun doMsgReceived(p0: Intent?) {
        super.doMsgReceived(p0)
    }

    override fun onBind(p0: Intent?): IBinder? {
        return super.onBind(p0)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onNewToken(p0: String?, p1: Bundle?) {
        super.onNewToken(p0, p1)
        Log.i("PushUtils.huawei", "have received refresh token:" + p0)
    }

    override fun onNewToken(p0: String?) {
        super.onNewToken(p0)
    }

    override fun onMessageDelivered(p0: String?, p1: Exception?) {
        super.onMessageDelivered(p0, p1)
    }

    override fun onMessageReceived(p0: RemoteMessage?) {
        super.onMessageReceived(p0)
        if (p0 == null) return
        try {
            val from: String? =
                p0.dataOfMap["url_scheme"] as String?
            if (from == null) return
            val paramsMap: MutableMap<String, Any?> = HashMap()
            // A data-only message has no notification part; title and description are then null.
            // Any other exception in this block is caught below and the message is discarded.
            paramsMap["title"] = p0.notification?.title
            paramsMap["description"] = p0.notification?.body
            paramsMap["extra"] = hashMapOf(
                "url_scheme" to from
            )
            // pushLaunch is sent at once and the payload follows 2 s later through "callback", so
            // the channel sees pushLaunch first.
            MainActivity.getInstance()?.xiaoMiPushChannel?.invokeMethod("pushLaunch", null)
            val handler = Handler(Looper.getMainLooper())
            handler.postDelayed({
                postCallbackToUi(
                    paramsMap,
                )
            }, 2000)

        } catch (e: Exception){
            e.printStackTrace()
        }

    }

    override fun onMessageSent(p0: String?) {
        super.onMessageSent(p0)
    }

    override fun onSendError(p0: String?, p1: Exception?) {
        super.onSendError(p0, p1)
    }

    override fun onTokenError(p0: Exception?) {
        super.onTokenError(p0)
    }

    override fun onTokenError(p0: Exception?, p1: Bundle?) {
        super.onTokenError(p0, p1)
    }

    override fun onStartCommand(p0: Intent?, p1: Int, p2: Int): Int {
        return super.onStartCommand(p0, p1, p2)
    }

    companion object {
        /**
         * Does nothing when MainActivity has no instance, so a payload arriving then is lost.
         */
        fun postCallbackToUi(paramsMap: MutableMap<String, Any?>) {
            MainActivity.getInstance()?.runOnUiThread(Runnable {
                notifyCallback(
                    paramsMap
                )
            }
            )
        }

        fun notifyCallback(
            paramsMap: MutableMap<String, Any?>
        ) {
            // Sends JSON of the form {"title", "description", "extra": {"url_scheme"}}.
            MainActivity.getInstance()?.xiaoMiPushChannel?.invokeMethod("callback", Gson().toJson(paramsMap))
        }

    }
}
