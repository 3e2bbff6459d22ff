/*
 * Runs the Flutter shell outside an assertion test and prints a transcript. It starts
 * MainActivity, delivers three Dart-side calls in order, and prints each reply through the shared
 * answer object. If playLive opened a screen, it runs the video activity through its full
 * lifecycle. Finally it lists every invocation the app sent back to Dart. All output goes through
 * Screens.say inside Screens.quietly, so only these lines reach the console.
 */
package start

import android.content.Intent
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.minevik.housekeeper.activity.MainActivity
import com.minevik.housekeeper.video.VideoActivity
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Starts the Flutter shell as a host would (an explicit intent), then plays Dart's part: the calls the Dart side makes
 * on its channels, printing the answers, what the app sends back to Dart and the screens it opens.
 * Run: `bash build/start.sh flutter`.
 */
@RunWith(RobolectricTestRunner::class)
class FlutterShellStart {
    /**
     * One Result object serves all three calls, printing each reply as an indented line right
     * after its request line.
     */
    private val answer = object : MethodChannel.Result {
        override fun success(result: Any?) = Screens.say("   <- success($result)")
        override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) = Screens.say("   <- error($errorCode, $errorMessage)")
        override fun notImplemented() = Screens.say("   <- notImplemented")
    }

    @Test
    fun start() = Screens.quietly {
        val shell = Robolectric.buildActivity(MainActivity::class.java,
            Intent(ApplicationProvider.getApplicationContext(), MainActivity::class.java)).setup().get()
        Screens.show(shell)
        val dart = shell.flutterEngine.dartExecutor
        for ((channel, call) in listOf("xiao_mi_push" to MethodCall("init", null),
                "xiao_mi_push" to MethodCall("bindAlias", "demo"),
                "bme_7n" to MethodCall("playLive", "rtmp://127.0.0.1/live/demo"))) {
            Screens.say("-> $channel.${call.method}(${call.arguments ?: ""})")
            // The Boolean returned by deliver is ignored here. A call on an unhandled channel
            // simply prints no reply line.
            dart.deliver(channel, call, answer)
            // Idling after each call lets posted work from one call finish before the next is
            // delivered.
            shadowOf(Looper.getMainLooper()).idle()
        }
        // Only the playLive call is expected to start an activity. If none was started, the video
        // step is skipped.
        val next = shadowOf(shell).nextStartedActivity
        if (next != null) {
            val video = Robolectric.buildActivity(VideoActivity::class.java, next).setup()
            shadowOf(Looper.getMainLooper()).idle()
            Screens.say("   opened ${next.component?.shortClassName} with url ${next.getStringExtra("url")}")
            Screens.show(video.get())
            // Destroying the video activity and then idling lets its close report reach Dart
            // before the invocation list is printed.
            video.pause().stop().destroy()
            shadowOf(Looper.getMainLooper()).idle()
        }
        Screens.say("== sent to Dart")
        dart.getInvocations().forEach { Screens.say("   $it") }
    }
}
