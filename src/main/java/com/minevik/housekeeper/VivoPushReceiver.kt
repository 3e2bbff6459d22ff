/*
 * Reacts to notification clicks and registration results from the push SDK's receiver. A click is
 * forwarded only when the message params hold url_scheme. It builds a title, description and extra
 * map and sends "pushLaunch" at once. Two seconds later it sends that map as a JSON "callback" on
 * the UI thread. Clicks without params or url_scheme are only logged. A new registration id is
 * logged and passed on to AppUtil.initHmsConfig.
 */
package com.minevik.housekeeper

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.minevik.housekeeper.activity.MainActivity
import com.google.gson.Gson
import com.vivo.push.model.UPSNotificationMessage
import com.vivo.push.sdk.OpenClientPushMessageReceiver
import com.minevik.hosekeeper.utils.AppUtil

class VivoPushReceiver : OpenClientPushMessageReceiver() {
    override fun onNotificationMessageClicked(context: Context, upsNotificationMessage: UPSNotificationMessage) {
        super.onNotificationMessageClicked(context, upsNotificationMessage)
        System.out.println("==onNotificationMessageClicked=" + upsNotificationMessage.params)
        Log.d("PushMessageReceiver", "onNotificationMessageClicked: ")
        val paramsMap: MutableMap<String, Any?> = HashMap()
        val params = upsNotificationMessage.params;
        // Missing params, or params without url_scheme, skip all channel calls.
        if (params != null){
            val urlScheme: String? = params["url_scheme"]
            if (urlScheme != null) {
                paramsMap["title"] = upsNotificationMessage.title
                paramsMap["description"] = upsNotificationMessage.content
                // The scheme is nested under "extra", the same map shape the other receivers send.
                paramsMap["extra"] = hashMapOf(
                    "url_scheme" to urlScheme
                )
                // Issued immediately, ahead of the delayed "callback", so the channel sees the
                // launch first.
                MainActivity.getInstance()?.xiaoMiPushChannel?.invokeMethod("pushLaunch", null)
                val handler = Handler(Looper.getMainLooper());
                // After 2000 ms on the main looper, MainActivity is looked up again; if it has no
                // instance by then, nothing is sent.
                handler.postDelayed({
                    MainActivity.getInstance()?.runOnUiThread(kotlinx.coroutines.Runnable {
                        MainActivity.getInstance()?.xiaoMiPushChannel
                            ?.invokeMethod("callback", Gson().toJson(paramsMap))
                    }
                    )
                }, 2000);
            }
        }

    }

    /**
     * Only logs the event; the regId value itself is not logged or stored here.
     */
    override fun onReceiveRegId(
        context: Context?,
        regId: String?
    ) {
        super.onReceiveRegId(context, regId)
        Log.d("PushMessageReceiver", "onReceiveRegId: ")
        // Called with the context as received, which the signature allows to be null.
        AppUtil.initHmsConfig(context)
    }
}
