/*
 * Handles pass-through data messages. It copies title and content into a map, then reads
 * url_scheme from the message's dataExtra JSON. If that parse throws, the exception is caught and
 * the map goes out without "extra". Unlike the url_scheme check in the other receivers, every
 * message is forwarded. "pushLaunch" is sent at once and the JSON "callback" two seconds later.
 */
package com.minevik.housekeeper

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.minevik.housekeeper.activity.MainActivity
import com.google.gson.Gson
import com.heytap.msp.push.mode.DataMessage
import com.heytap.msp.push.service.DataMessageCallbackService
import org.json.JSONObject

class OppoPushService : DataMessageCallbackService() {
    //创建数据透传回调服务

    override fun processMessage(context: Context, dataMessage: DataMessage) {
        super.processMessage(context, dataMessage)
        val paramsMap: MutableMap<String, Any?> = HashMap()
        paramsMap["title"] = dataMessage.title
        paramsMap["description"] = dataMessage.content
        // A missing url_scheme key or unparseable dataExtra throws here, so only the "extra" entry
        // is skipped.
        try {

            val urlScheme: String? =
                JSONObject(dataMessage.dataExtra).get("url_scheme").toString()
            paramsMap["extra"] = hashMapOf(
                "url_scheme" to urlScheme
            )
        }catch (e: Exception){
            e.printStackTrace()
        }

        // Sent before the delayed callback, so it reaches the channel first when both are
        // delivered.
        MainActivity.getInstance()?.xiaoMiPushChannel?.invokeMethod("pushLaunch", null)
        val handler = Handler(Looper.getMainLooper());
        // The callback waits 2000 ms on the main looper, and MainActivity is looked up only when
        // it fires.
        handler.postDelayed({
            postCallbackToUi(
                paramsMap,
            )
        }, 2000);

    }

    companion object{

        private fun postCallbackToUi(
            paramsMap: MutableMap<String, Any?>
        ) {
            MainActivity.getInstance()?.runOnUiThread(kotlinx.coroutines.Runnable {
                notifyCallback(
                    paramsMap
                )
            }
            )
        }

        /**
         * Gson serializes the map; without an "extra" entry, the JSON carries only title and
         * description.
         */
        private fun notifyCallback(
            paramsMap: MutableMap<String, Any?>
        ) {
            MainActivity.getInstance()?.xiaoMiPushChannel
                ?.invokeMethod("callback", Gson().toJson(paramsMap))
        }
    }

}
