/*
 * Hosts the Flutter app and bridges it to several push SDKs and a video screen.
 * configureFlutterEngine registers two plugins and builds three method channels. "xiao_mi_push"
 * sends init, bindAlias and unBindAlias to onFlutterMethodCall, which drives the Xiaomi, Huawei,
 * OPPO, vivo and Alibaba cloud push SDKs. "bme_7n" opens VideoActivity, and "app_close" is only
 * read by CrashHandler. A MiPushMessage carried in the "key_message" intent extra is sent to Dart
 * as JSON on "callback", either from the launch intent or from onNewIntent. The top-level
 * functions after the class take the activity explicitly and serve as SDK or channel callbacks;
 * most of them only log.
 */
package com.minevik.housekeeper.activity

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.util.Log
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import com.alibaba.sdk.android.push.CloudPushService
import com.alibaba.sdk.android.push.CommonCallback
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory
import com.minevik.housekeeper.CrashHandler
import com.minevik.housekeeper.video.VideoActivity
import com.google.gson.Gson
import com.heytap.msp.push.HeytapPushManager
import com.heytap.msp.push.callback.ICallBackResultService
import com.huawei.hms.aaid.HmsInstanceId
import com.huawei.hms.push.HmsMessaging
import com.umeng.commonsdk.UMConfigure
import com.vivo.push.PushClient
import com.vivo.push.ups.VUpsManager
import com.xiaomi.mipush.sdk.MiPushClient
import com.xiaomi.mipush.sdk.MiPushMessage
import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine
import kotlin.concurrent.thread
import com.minevik.hosekeeper.plugin.AppPlugin
import com.huawei.hmf.tasks.Task

class MainActivity: FlutterActivity() {
    var restartCount = 0;
    lateinit var xiaoMiPushChannel: MethodChannel
    lateinit var bme7nChannel: MethodChannel
    /**
     * CrashHandler reaches this channel through getInstance to send crash reports, and no handler
     * is set on it here.
     */
    lateinit var closeChannel: MethodChannel
    val logTag: String = "pushLog"

    companion object {
        /**
         * Holds the Result of the latest xiao_mi_push call, and every call replaces it, including
         * calls for unknown methods.
         */
        var pendingResult: MethodChannel.Result? = null
        /**
         * Set in onCreate to the most recently created activity. CrashHandler and other callers
         * read it through getInstance.
         */
        private var instance: MainActivity? = null

        fun getInstance(): MainActivity? {
            return instance
        }

    }


    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        flutterEngine.plugins.add(AppPlugin()) //注册插件到Flutter插件注册器
        flutterEngine.plugins.add(NativePlugin())
        super.configureFlutterEngine(flutterEngine)
        xiaoMiPushChannel = MethodChannel(flutterEngine.dartExecutor.binaryMessenger, "xiao_mi_push")
        bme7nChannel = MethodChannel(flutterEngine.dartExecutor.binaryMessenger, "bme_7n")
        closeChannel = MethodChannel(flutterEngine.dartExecutor.binaryMessenger, "app_close")
        // This comes after xiaoMiPushChannel is assigned because it invokes methods on that
        // channel. Sending does not need the method-call handler set below.
        handleLaunchIntent();
        xiaoMiPushChannel.setMethodCallHandler { call, result ->
            onFlutterMethodCall(this, call, result)
        }
        bme7nChannel.setMethodCallHandler { call, result ->
            handlePlayLiveCall(this, call, result)
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        instance = this
        // The activity is passed, but CrashHandler stores only its application context.
        CrashHandler.getInstance(this).install()
        // 初始化统计
        // 参数一：上下文
        // 参数二：Umeng 后台申请得到
        // 参数三：渠道名称
        UMConfigure.preInit(this, "YOUR_UMENG_APP_KEY", "Umeng")


    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        try {
            val msg = intent.getSerializableExtra("key_message")
            // A missing extra (null) or a value of another type makes this cast throw. The catch
            // below swallows that, so intents without a push message forward nothing.
            val message = msg as MiPushMessage
            // The channel is invoked on the UI thread, which is the thread Flutter platform
            // channels expect.
            runOnUiThread {
                System.out.println("======jjjjjj=" +msg)
                xiaoMiPushChannel.invokeMethod("callback",
                    Gson().toJson(message)
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun initOppoPush() {
        try {
            Log.d(logTag, "initOppo: " + HeytapPushManager.isSupportPush(applicationContext))
            if (HeytapPushManager.isSupportPush(applicationContext)) {
                HeytapPushManager.init(applicationContext, false)
                // Every callback in this registration only logs, so its results never reach
                // Flutter.
                HeytapPushManager.register(applicationContext,
                    "YOUR_OPPO_APP_KEY",
                    "YOUR_OPPO_APP_SECRET",
                    object : ICallBackResultService {
                        override fun onRegister(code: Int, registerId: String) {
                            //注册回调
                            Log.d(getLogTag(this@MainActivity), "onRegister:" + code + "- " + registerId)
                        }

                        override fun onUnRegister(code: Int) {
                            Log.d(getLogTag(this@MainActivity), "onUnRegister: $code")
                        }

                        override fun onSetPushTime(code: Int, result: String) {
                            Log.d(getLogTag(this@MainActivity), "onSetPushTime:" + code + "- " + result)

                        }

                        override fun onGetPushStatus(code: Int, status: Int) {
                            Log.d(getLogTag(this@MainActivity), "onGetPushStatus: $code-$status")
                        }

                        override fun onGetNotificationStatus(code: Int, status: Int) {
                            Log.d(getLogTag(this@MainActivity), "onGetNotificationStatus: $code-$status")
                        }

                        override fun onError(code: Int, message: String) {
                            Log.d(getLogTag(this@MainActivity),"onError: $code-$message")
                        }
                    })
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    // vivo推送接入
    fun initVivoPush() {
        // Only devices whose vivo client reports support go on. The state from turnOnPush goes to
        // onVivoPushTurnedOn, which starts initUnifiedPush only when the state is 0.
        if (PushClient.getInstance(this).isSupport) {
            PushClient.getInstance(this).initialize()
            PushClient.getInstance(this).turnOnPush { state -> onVivoPushTurnedOn(this, state) }
        }
    }


    /**
     * Holds the activity only to read its log tag, and the same is true of RemoveAliasCallback.
     */
    class InitCallback(private val activity: MainActivity) : CommonCallback {
        override fun onSuccess(response: String) {
            Log.d(getLogTag(activity), "init cloudchannel success")
        }

        override fun onFailed(errorCode: String, errorMessage: String) {
            Log.d(getLogTag(activity), "init cloudchannel failed -- errorcode:" + errorCode +
                " -- errorMessage:" + errorMessage)
        }
    }

    class RemoveAliasCallback(private val activity: MainActivity) : CommonCallback {
        override fun onSuccess(response: String?) {
            Log.d(getLogTag(activity),"ali-removeAlias:onSuccess: " + response);
        }

        override fun onFailed(errorCode: String?, errorMessage: String?) {
            Log.d(getLogTag(activity),"ali-removeAlias:onFailed: $errorCode=$errorMessage");
        }
    }

    fun initUnifiedPush() {
        // Both callbacks treat returnCode 0 as success. registerToken is started right after
        // turnOnPush, without waiting for its result.
        VUpsManager.getInstance().turnOnPush(this) { result ->
            if (result.returnCode == 0) {
                Log.d(logTag,"统一推送联盟接入，初始化成功")
            } else {
                Log.d(logTag,"统一推送联盟接入，初始化失败")
            }
        }
        VUpsManager.getInstance().registerToken(this,
            "YOUR_VIVO_APP_ID",
            "YOUR_VIVO_APP_KEY",
            "YOUR_VIVO_APP_SECRET"
        ) { result ->
            if (result.returnCode == 0) {
                Log.d(logTag,"统一推送联盟接入,注册成功" + " regID = " + result.token)
            } else {
                Log.d(logTag,"统一推送联盟接入,注册失败")
            }
        }
    }

    /**
     * restartCount is shared by every addCloudPushAlias call and is reset only on success. From 0,
     * failures at counts 0 through 9 each schedule a retry 2000 ms later, which gives at most 10
     * retries (11 attempts). A failure at count 10 stops.
     */
    fun addCloudPushAlias(call: MethodCall) {
        // The alias is call.arguments converted to text, so a null argument becomes the
        // four-letter alias "null".
        PushServiceFactory.getCloudPushService().addAlias(call.arguments.toString(), object : CommonCallback {
            override fun onSuccess(response: String?) {
                restartCount = 0
                Log.d(getLogTag(this@MainActivity), "ali-addAlias:onSuccess: $response")
            }

            override fun onFailed(errorCode: String?, errorMessage: String?) {
                Log.d(getLogTag(this@MainActivity),"ali-addAlias:onFailed: $errorCode=" + call.arguments);
                // 失败后延迟2秒重试，超过次数上限后不再重试
                if (restartCount > 9) {
                    return;
                }
                // The retry is posted to the main looper, so the retry and its counter increment
                // run on the main thread no matter which thread delivered the failure.
                Handler(mainLooper)
                    .postDelayed({ retryAddAliasAndCount(this@MainActivity, call) }, 2000)
            }

            // The counter goes up after addCloudPushAlias is called. The callback is asynchronous, so it
            // sees the new value.
            private fun retryAddAliasAndCount(activity: MainActivity, call: MethodCall) {
                retryAddAlias(activity, call)
                restartCount++
            }
        })
    }

    fun handleLaunchIntent() {
        System.out.println("======jjjjjj====11" )
        try {
            // The block runs only when the launch intent carries "key_message". An ordinary launch
            // skips it.
            intent.getSerializableExtra("key_message")?.also { msg ->
                val message = msg as MiPushMessage
                // Dart is told at once that the app was opened from a push, with no argument. The
                // full message follows 2000 ms later on "callback".
                xiaoMiPushChannel.invokeMethod("pushLaunch",null)
                // The no-argument Handler binds to the calling thread's looper, which is the main
                // thread here, so the runOnUiThread inside runs right away.
                Handler().postDelayed({
                    runOnUiThread {
                        System.out.println("======jjjjjj=" +msg)
                        xiaoMiPushChannel.invokeMethod("callback",
                            Gson().toJson(message)
                        )
                    }
                }, 2000)

            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun isHuawei(): Boolean {
        // A case-insensitive match on either the brand or the manufacturer is enough.
        return ("huawei".equals(Build.BRAND, true) || "huawei".equals(Build.MANUFACTURER, true))
    }
}

/**
 * Completion listener for an HMS topic subscription. On failure it logs the task's exception
 * message.
 */
private fun onTopicSubscribed(activity: MainActivity,task: Task<Void>) {
    if (task.isSuccessful) {
        Log.i(activity.logTag, "subscribe topic successfully")
    } else {
        Log.e(activity.logTag, "subscribe topic failed, the return value is " + task.exception.message)
    }
}

private fun onTopicUnsubscribed(activity: MainActivity,task: Task<Void>) {
    if (task.isSuccessful) {
        Log.i(activity.logTag, "unsubscribe topic successfully")
    } else {
        Log.e(activity.logTag, "unsubscribe topic failed, the return value is " + task.exception.message)
    }
}

/**
 * vivo reports 0 for success, and any other state is logged as a failure.
 */
private fun onVivoAliasBound(activity: MainActivity,state: Int) {
    if (state == 0) {
        Log.d(activity.logTag, "addAliasAndTags: vivo alias bind success")
    } else {
        Log.d(activity.logTag, "addAliasAndTags: vivo alias bind failed:$state")
    }
}

private fun onVivoAliasUnbound(activity: MainActivity,state: Int) {
    if (state == 0) {
        Log.d(activity.logTag, "addAliasAndTags: vivo alias unBind success")
    } else {
        Log.d(activity.logTag, "addAliasAndTags: vivo alias unbind failed:$state")
    }
}

/**
 * Dispatches xiao_mi_push calls by method name. Every path except an unknown method ends at the
 * single result.success below.
 */
private fun onFlutterMethodCall(activity: MainActivity,call: MethodCall, result: MethodChannel.Result) {
    println("======================")
    MainActivity.pendingResult = result
    if (call.method.equals("init")) {
        print("=======================+=+=+")
        // init registers the SDKs in this order: Xiaomi, Huawei (only on Huawei devices), OPPO,
        // vivo, then Alibaba cloud push.
        MiPushClient.registerPush(activity, "YOUR_MI_APP_ID", "YOUR_MI_APP_KEY")
        if (activity.isHuawei()) {
            thread {
                // The HMS token request runs on a new thread so that it does not hold up the main
                // thread. setAutoInitEnabled below may run before or after it.
                requestHmsToken(activity)
            }
            HmsMessaging.getInstance(activity).setAutoInitEnabled(true)
        }
        activity.initOppoPush()
        activity.initVivoPush()
        PushServiceFactory.init(activity.applicationContext)
        val pushService: CloudPushService = PushServiceFactory.getCloudPushService()
        pushService.setLogLevel(2)
        // The registration outcome is only logged by InitCallback.
        pushService.register(activity.applicationContext, MainActivity.InitCallback(activity))
    } else if (call.method.equals("bindAlias")) {

        // The same argument text is used as the Xiaomi alias, the Huawei topic, the vivo alias and
        // the Alibaba alias.
        MiPushClient.setAlias(activity, call.arguments.toString(), null)
        HeytapPushManager.isSupportPush(activity.applicationContext)
        println("====alias=" + call.arguments)
        if (activity.isHuawei()) {
            try {
                // Huawei gets a topic subscription instead of an alias. Exceptions thrown while
                // starting it are printed, and later failures reach onTopicSubscribed.
                HmsMessaging.getInstance(activity).subscribe(call.arguments.toString()).addOnCompleteListener{ task -> onTopicSubscribed(activity,task)}
            } catch (e: Exception) {
                println("hms=====bindAlias failed=" + e.message)
            }
        }
        PushClient.getInstance(activity).bindAlias(call.arguments.toString()) { state ->
            onVivoAliasBound(activity,state)
        }
        // Unlike the other SDKs, the Alibaba alias is retried after a failure, and the retry count
        // is described on addCloudPushAlias.
        activity.addCloudPushAlias(call)
    } else if (call.method.equals("unBindAlias")) {
        MiPushClient.unsetAlias(activity, call.arguments.toString(), null)
        if (activity.isHuawei()) {
            try {
                HmsMessaging.getInstance(activity).unsubscribe(call.arguments.toString()).addOnCompleteListener{ task -> onTopicUnsubscribed(activity,task)}
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        PushClient.getInstance(activity).unBindAlias(call.arguments.toString()) { state ->
            onVivoAliasUnbound(activity,state)
        }
        // Removing the alias has no retry, and a failure is only logged.
        PushServiceFactory.getCloudPushService().removeAlias(call.arguments.toString(), MainActivity.RemoveAliasCallback(activity))
    } else {
        result.notImplemented()
        // The return stops a second reply to the same Result, which must be answered only once.
        return
    }
    // The SDKs report their outcome later and only to the log, so the call is answered once the
    // requests are made.
    result.success(null)
}

private fun retryAddAlias(activity: MainActivity, call: MethodCall) {
    // The same MethodCall is passed again, so each retry uses the same alias text.
    activity.addCloudPushAlias(call)
}
private fun onVivoPushTurnedOn(activity: MainActivity,state: Int) {
    // State 0 means success, and only then is unified push started.
    Log.d(activity.logTag, "registerThirdSDk: vivo push 0代表成功: $state")
    if (state == 0) {
        activity.initUnifiedPush()
    }
}

private fun requestHmsToken(activity: MainActivity) {
    try {
        // getToken returns the token directly. Any exception is caught below and logged, so a
        // failed request does not affect the other SDKs started by init.
        val token = HmsInstanceId.getInstance(activity).getToken("YOUR_HMS_APP_ID", "HCM")
        Log.d(activity.logTag, "configureFlutterEngine: hmsToken==" + token)
    } catch (e: Exception) {
        println("=======tokenError==" + e)
        Log.d(activity.logTag, "configureFlutterEngine: err==" + e.message)
    }
}

/**
 * Lets nested classes and anonymous callbacks read the activity's log tag through one function.
 */
private fun getLogTag(activity: MainActivity):String {
    return activity.logTag
}

private fun handlePlayLiveCall(activity: MainActivity,call: MethodCall, result: MethodChannel.Result) {
    // Only "playLive" with a non-empty argument opens VideoActivity, and the argument becomes the
    // "url" extra. Other calls are answered as not implemented.
    if (call.method.equals("playLive") && call.arguments.toString().length > 0) {
        // A null argument converts to the text "null", which has length 4, so it passes the check
        // and is sent as the url.
        val intent = Intent(activity, VideoActivity::class.java);
        intent.putExtra("url", call.arguments.toString())
        activity.startActivity(intent)
        result.success(null)
    } else {
        result.notImplemented()
    }
}
