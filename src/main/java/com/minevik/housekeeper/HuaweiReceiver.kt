/*
 * Receives push messages through the push SDK's message service. Most overrides just delegate to
 * the base class, and refreshed tokens are logged. onMessageReceived forwards a message only when
 * its data map holds url_scheme. It first calls "pushLaunch" on the main activity's channel. Two
 * seconds later it sends the title, description and url_scheme as a JSON "callback" on the UI
 * thread. With no MainActivity instance or channel, the safe-call chains send nothing.
 */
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

class HuaweiReceiver : HmsMessageService() {
    override fun onDeletedMessages() {
        super.onDeletedMessages()
    }

    override fun doMsgReceived(intent: Intent?) {
        super.doMsgReceived(intent)
    }

    override fun onBind(intent: Intent?): IBinder? {
        return super.onBind(intent)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Only this overload logs the token; the single-argument one only delegates.
     */
    override fun onNewToken(token: String?, bundle: Bundle?) {
        super.onNewToken(token, bundle)
        Log.i("PushUtils.huawei", "have received refresh token:" + token)
    }

    override fun onNewToken(token: String?) {
        super.onNewToken(token)
    }

    override fun onMessageDelivered(msgId: String?, exception: Exception?) {
        super.onMessageDelivered(msgId, exception)
    }

    override fun onMessageReceived(message: RemoteMessage?) {
        super.onMessageReceived(message)
        if (message == null) return
        try {
            val urlScheme: String? =
                message.dataOfMap["url_scheme"]
            // A message without url_scheme is dropped, and nothing is sent to the channel.
            if (urlScheme == null) return
            val paramsMap: MutableMap<String, Any?> = HashMap()
            // A data-only message has no notification part; title and description are then null.
            // Any other exception in this block is caught below and the message is discarded.
            paramsMap["title"] = message.notification?.title
            paramsMap["description"] = message.notification?.body
            // The nested map becomes a JSON object under "extra", so the receiver reads the scheme
            // as extra.url_scheme.
            paramsMap["extra"] = hashMapOf(
                "url_scheme" to urlScheme
            )
            // "pushLaunch" goes out at once, and "callback" follows 2000 ms later, so when both
            // reach the channel, pushLaunch arrives first.
            MainActivity.getInstance()?.xiaoMiPushChannel?.invokeMethod("pushLaunch", null)
            val handler = Handler(Looper.getMainLooper())
            // The instance is looked up again when the delay ends, so if the activity is gone by
            // then, the callback is skipped.
            handler.postDelayed({
                postCallbackToUi(
                    paramsMap,
                )
            }, 2000)

        } catch (e: Exception){
            e.printStackTrace()
        }

    }

    override fun onMessageSent(msgId: String?) {
        super.onMessageSent(msgId)
    }

    override fun onSendError(msgId: String?, exception: Exception?) {
        super.onSendError(msgId, exception)
    }

    override fun onTokenError(exception: Exception?) {
        super.onTokenError(exception)
    }

    override fun onTokenError(exception: Exception?, bundle: Bundle?) {
        super.onTokenError(exception, bundle)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        return super.onStartCommand(intent, flags, startId)
    }

    companion object {
        /**
         * Called from the main looper here, runOnUiThread runs the action immediately rather than
         * queueing it.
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
            // Under Gson's default settings, map entries whose value is null are left out of the
            // JSON.
            MainActivity.getInstance()?.xiaoMiPushChannel?.invokeMethod("callback", Gson().toJson(paramsMap))
        }

    }
}
