/*
 * Starts the Flutter shell's MainActivity and drives its method channels by delivering calls
 * straight to its DartExecutor. It checks the replies, the recorded push-client calls, the
 * activities started, and the invocations the app sends back to Dart. Each test builds a fresh
 * shell through startShell. The uncaught-exception handler is captured when the test instance is
 * created and restored after each test, because the shell replaces the process-wide default
 * handler.
 */
package com.minevik.housekeeper.activity

import android.content.Intent
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.heytap.msp.push.mode.DataMessage
import com.huawei.hms.push.RemoteMessage
import com.minevik.housekeeper.HuaweiReceiver
import com.minevik.housekeeper.OppoPushService
import com.minevik.housekeeper.video.VideoActivity
import com.xiaomi.mipush.sdk.MiPushClient
import io.flutter.embedding.engine.dart.DartExecutor
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class FlutterShellTest {
    /**
     * Read at construction, before any shell exists. Restoring it keeps a handler installed by one
     * test's MainActivity from catching exceptions in later tests.
     */
    private val previousHandler = Thread.getDefaultUncaughtExceptionHandler()

    @After
    fun restoreUncaughtHandler() {
        Thread.setDefaultUncaughtExceptionHandler(previousHandler)
    }

    private fun startShell(): Pair<MainActivity, DartExecutor> {
        val intent = Intent(ApplicationProvider.getApplicationContext(), MainActivity::class.java)
        // setup() runs create, start and resume, so the channels are registered before any call is
        // delivered.
        val activity = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        return Pair(activity, activity.flutterEngine.dartExecutor)
    }

    /** Records how Dart's call was answered. */
    private class Answer : MethodChannel.Result {
        var answer: String? = null
        override fun success(result: Any?) { answer = "success($result)" }
        override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) { answer = "error($errorCode)" }
        override fun notImplemented() { answer = "notImplemented" }
    }

    /**
     * deliver must return true. The answer is read right after deliver returns, so the channel
     * handler has to reply synchronously or the result is null.
     */
    private fun DartExecutor.call(channel: String, method: String, args: Any?): String? {
        val answer = Answer()
        assertTrue(deliver(channel, MethodCall(method, args), answer))
        return answer.answer
    }

    @Test
    fun channelCallsAreAnsweredAndPlayLiveOpensTheVideo() {
        val (activity, dart) = startShell()

        assertEquals("success(null)", dart.call("xiao_mi_push", "init", null))
        assertEquals("success(null)", dart.call("xiao_mi_push", "bindAlias", "alice"))
        // The Xiaomi client records each call as a string. init must have produced a registerPush
        // call, and bindAlias a setAlias call with the alias and a null third part.
        assertTrue(MiPushClient.CALLS.any { it.startsWith("registerPush(") })
        assertTrue(MiPushClient.CALLS.contains("setAlias(alice,null)"))
        assertEquals("notImplemented", dart.call("xiao_mi_push", "unknown", null))

        // playLive replies success and starts VideoActivity with the URL in the "url" extra, which
        // the next lines read back.
        assertEquals("success(null)", dart.call("bme_7n", "playLive", "rtmp://127.0.0.1/live/1"))
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(VideoActivity::class.java.name, started.component!!.className)
        assertEquals("rtmp://127.0.0.1/live/1", started.getStringExtra("url"))

        // closing the video screen reports "close" back to Dart
        Robolectric.buildActivity(VideoActivity::class.java, started).setup().pause().stop().destroy()
        // The close report appears only after the video activity is destroyed. It travels on the
        // same channel that opened the video.
        assertTrue(dart.getInvocations().any { it.channel == "bme_7n" && it.method == "close" })
    }

    @Test
    fun pushMessageFromAThreadWithoutLooperReachesDart() {
        val (_, dart) = startShell()
        val service = Robolectric.buildService(OppoPushService::class.java).create().get()
        val message = DataMessage().apply {
            title = "t"
            content = "c"
            dataExtra = """{"url_scheme":"app://ticket/1"}"""
        }
        var failure: Throwable? = null
        // processMessage runs on a fresh thread, which has no Looper. Any throwable is kept in
        // failure, and join makes the null check see the final value.
        Thread { try { service.processMessage(service, message) } catch (e: Throwable) { failure = e } }
            .apply { start(); join() }
        assertEquals(null, failure)
        // Work posted to the main looper, including work delayed up to two seconds, runs here
        // before the invocations are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))

        val calls = dart.getInvocations().filter { it.channel == "xiao_mi_push" }
        // Order matters: pushLaunch must come before callback, and the callback's string argument
        // carries the url_scheme value.
        assertEquals(listOf("pushLaunch", "callback"), calls.map { it.method })
        assertTrue((calls[1].arguments as String).contains("app://ticket/1"))
    }

    @Test
    fun hmsDataMessageWithoutNotificationReachesDart() {
        val (_, dart) = startShell()
        val service = Robolectric.buildService(HuaweiReceiver::class.java).create().get()
        // The message has only a data map and a null notification part, so the data alone must be
        // enough to reach Dart.
        service.onMessageReceived(RemoteMessage(mapOf("url_scheme" to "app://ticket/2"), null))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))

        val calls = dart.getInvocations().filter { it.channel == "xiao_mi_push" }
        assertEquals(listOf("pushLaunch", "callback"), calls.map { it.method })
        assertTrue((calls[1].arguments as String).contains("app://ticket/2"))
    }

    @Test
    fun anUncaughtExceptionIsReportedOnAppClose() {
        val (_, dart) = startShell()
        // join ensures the default handler installed by the shell has already run. single() then
        // requires exactly one app_close invocation, with the exception message as its first
        // argument.
        Thread { throw IllegalStateException("boom") }.apply { start(); join() }

        val reason = dart.getInvocations().single { it.channel == "app_close" }
        assertEquals("reason", reason.method)
        assertEquals("boom", (reason.arguments as List<*>)[0])
    }
}
