/*
 * Handles message events from the push SDK's receiver. On arrival it calls AppUtil.initHmsConfig
 * and logs the message. On a click it serializes the whole message object with Gson and sends it
 * as a "callback" on the UI thread, with no "pushLaunch" call and no delay. On a registration
 * result it logs the first command argument.
 */
package com.minevik.housekeeper

import android.content.Context
import android.util.Log
import com.minevik.housekeeper.activity.MainActivity
import com.google.gson.Gson
import com.xiaomi.mipush.sdk.MiPushCommandMessage
import com.xiaomi.mipush.sdk.MiPushMessage
import com.xiaomi.mipush.sdk.PushMessageReceiver
import com.minevik.hosekeeper.utils.AppUtil

class XiaoMiReceiver : PushMessageReceiver() {
    override fun onNotificationMessageArrived(
        context: Context?,
        message: MiPushMessage?
    ) {
        super.onNotificationMessageArrived(context, message)
        // Runs before the null check below, so it receives the context even when that context is
        // null.
        AppUtil.initHmsConfig(context)
        if (context != null) {
            Log.d("Xiaomi_arr", "$message")
        }
    }

    override fun onNotificationMessageClicked(context: Context?, msg: MiPushMessage?) {
        if (msg != null) {
            Log.d("Xiaomi_click", "$msg")
            Log.d("Xiaomi_click", msg.toString())

        } else {
            Log.d("Xiaomi_click", "$msg")
        }
        // Gson turns a null msg into the string "null", so a click with no message still sends a
        // callback.
        MainActivity.getInstance()?.runOnUiThread(kotlinx.coroutines.Runnable {
            MainActivity.getInstance()?.xiaoMiPushChannel
                ?.invokeMethod("callback", Gson().toJson(msg))
        })
        // The base class is called after the callback has been dispatched.
        super.onNotificationMessageClicked(context, msg)

    }

    override fun onReceiveRegisterResult(
        context: Context?,
        message: MiPushCommandMessage?
    ) {
        super.onReceiveRegisterResult(context, message)
        var cmdArg: String? = null
        val commandArguments = message?.commandArguments
        // The empty check keeps get(0) from throwing on a result with no arguments; only the first
        // argument is logged.
        if (commandArguments != null && !commandArguments.isEmpty()) {
            cmdArg = message?.commandArguments?.get(0)
            Log.d("Xiaomi_regId", "$cmdArg")
        }
    }
}
