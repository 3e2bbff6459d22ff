/*
 * Does the same data-message handling through the compatible callback service base class, whose
 * context parameter may be null. title and content are copied into a map, and url_scheme is parsed
 * from dataExtra. A parse failure is caught, and the map is then sent without "extra". Every
 * message still produces an immediate "pushLaunch" and a JSON "callback" two seconds later.
 */
package com.minevik.housekeeper

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.minevik.housekeeper.activity.MainActivity
import com.google.gson.Gson
import com.heytap.msp.push.mode.DataMessage
import com.heytap.msp.push.service.CompatibleDataMessageCallbackService
import org.json.JSONObject

class OppoPushServiceBelowQ : CompatibleDataMessageCallbackService() {
    //创建数据透传回调服务

    override fun processMessage(context: Context?, dataMessage: DataMessage) {
        super.processMessage(context, dataMessage)
        val paramsMap: MutableMap<String, Any?> = HashMap()
        paramsMap["title"] = dataMessage.title
        paramsMap["description"] = dataMessage.content
        // An exception from the JSON constructor or from get on a missing key lands in the catch
        // below, leaving title and description in the map.
        try {

            val urlScheme: String? =
                JSONObject(dataMessage.dataExtra).get("url_scheme").toString()
            paramsMap["extra"] = hashMapOf(
                "url_scheme" to urlScheme
            )
        }catch (e: Exception){
            e.printStackTrace()
        }

        // "pushLaunch" is issued before the 2000 ms delay, so the receiver hears of the launch
        // before the payload.
        MainActivity.getInstance()?.xiaoMiPushChannel?.invokeMethod("pushLaunch", null)
        val handler = Handler(Looper.getMainLooper());
        // The delay runs on the main looper, so runOnUiThread in postCallbackToUi executes
        // straight away.
        handler.postDelayed({
            postCallbackToUi(
                paramsMap,
            )
        }, 2000);

    }

    companion object{

        fun postCallbackToUi(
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
         * The map is turned into JSON with Gson and passed as the "callback" argument.
         */
        fun notifyCallback(
            paramsMap: MutableMap<String, Any?>
        ) {
            MainActivity.getInstance()?.xiaoMiPushChannel
                ?.invokeMethod("callback", Gson().toJson(paramsMap))
        }
    }

}
