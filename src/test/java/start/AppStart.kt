package start

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import com.minevik.hosekeeper.activity.SplashActivity
import com.minevik.hosekeeper.view.bottombar.BottomBar
import com.minevik.manager315.R
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stub.server.BackendServer

/**
 * Starts the app as a user would: the back-end stand-in on 127.0.0.1, the base URL pointed at it, then the launcher
 * (SplashActivity) → agree to the terms → LoginActivity (demo account) → MainActivity and its five tabs, printing what
 * each screen shows. Run: `bash build/start.sh`.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class AppStart {
    /** Runs the main looper until cond holds (or for the whole time, so that the back end's answers arrive). */
    private fun idleUntil(millis: Long = 15_000, cond: () -> Boolean = { false }) {
        val end = System.currentTimeMillis() + millis
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (cond()) return
            Thread.sleep(50)
        }
    }

    private fun next(from: Activity): Intent {
        idleUntil { shadowOf(from).peekNextStartedActivity() != null }
        return shadowOf(from).nextStartedActivity ?: error("${from.javaClass.simpleName} opened no screen")
    }

    @Suppress("UNCHECKED_CAST")
    private fun open(intent: Intent): Activity =
        Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()

    @Test
    fun start() = Screens.quietly {
        val server = BackendServer.start(0)
        System.setProperty("hosekeeper.baseUrl", server.baseUrl())
        Screens.say("back end: ${server.baseUrl()}")
        try {
            val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
            val terms = ShadowDialog.getLatestDialog()
            Screens.show(splash, terms)
            terms?.findViewById<TextView>(R.id.btn_confirm)?.performClick()

            val login = open(next(splash))
            idleUntil { login.findViewById<android.widget.ImageView>(R.id.login_img_code)?.drawable != null }
            login.findViewById<EditText>(R.id.login_account).setText("demo")
            login.findViewById<EditText>(R.id.login_pwd).setText("demo123")
            login.findViewById<CheckBox>(R.id.login_agree).isChecked = true
            Screens.show(login)
            login.findViewById<TextView>(R.id.login_btn).performClick()

            val main = open(next(login))
            val bar = main.findViewById<BottomBar>(R.id.bottom_bar)
            for (tab in 0 until bar.childCount) {
                bar.getChildAt(tab).performClick()
                idleUntil(1500)
                Screens.show(main)
            }
        } finally {
            server.stop()
        }
    }
}
