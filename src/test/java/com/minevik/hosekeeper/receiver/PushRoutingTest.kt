/*
 * Checks how push notifications are routed when opened, by calling JPushReceiver the way JPush
 * would, and what TestActivity's fingerprint button shows. The route travels as url_scheme inside
 * the notification's JSON extras.
 */
package com.minevik.hosekeeper.receiver

import android.app.Activity
import android.app.NotificationManager
import android.content.Intent
import android.provider.Settings
import android.widget.TextView
import cn.jpush.android.api.NotificationMessage
import com.minevik.hosekeeper.TestFingerprint
import com.minevik.hosekeeper.activity.FaultCommitActivity
import com.minevik.hosekeeper.activity.MainActivity
import com.minevik.hosekeeper.activity.TestActivity
import com.minevik.hosekeeper.activity.WarningDetailActivity
import com.minevik.hosekeeper.dialog.ConfirmDialog
import com.minevik.hosekeeper.fragment.TabTestKit.idle
import com.minevik.hosekeeper.fragment.TabTestKit.login
import com.minevik.hosekeeper.fragment.TabTestKit.text
import com.minevik.hosekeeper.fragment.TabTestKit.waitUntil
import com.minevik.hosekeeper.netUtils.MainPresenter
import com.minevik.manager315.R
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Push notifications opened as JPush calls the receiver, and the fingerprint prompt of TestActivity. */
@RunWith(RobolectricTestRunner::class)
class PushRoutingTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() = login()

    /**
     * Wraps a route in the extras JSON under url_scheme and opens it as a tapped notification.
     */
    private fun open(url: String) = JPushReceiver().onNotifyMessageOpened(app, NotificationMessage().apply {
        notificationExtras = JSONObject().put("url_scheme", url).toString()
    })

    /**
     * Polls up to 200 times at about 25 ms, so a start delayed by roughly 5 s is still caught,
     * then checks which class was started.
     */
    private fun nextStarted(cls: Class<out Activity>): Intent {
        var intent: Intent? = null
        waitUntil("a started ${cls.simpleName}") { intent = shadowOf(app).nextStartedActivity; intent != null }
        assertEquals(cls.name, intent!!.component!!.className)
        return intent!!
    }

    @Test
    fun ticketAndWarningRoutesOpenTheirScreensOverARunningMain() {
        Robolectric.buildActivity(MainActivity::class.java).setup()
        // Clears the starts made by MainActivity so that only the route's starts remain.
        shadowOf(app).clearNextStartedActivities()
        // Without workTicketNo the route starts nothing.
        open("bme://workTicket/detail?state=1") // no ticket number: no screen
        assertNull(shadowOf(app).nextStartedActivity)
        val ticket = runBlocking { MainPresenter.getTicketList(1, 20, "", "", "", "", "", 1, "").data!!.resultList!!.first() }

        // A route with a ticket number opens FaultCommitActivity, which loads that ticket and
        // locks its position field.
        open("bme://workTicket/detail?workTicketNo=${ticket.workTicketNo}&state=2")
        val toTicket = nextStarted(FaultCommitActivity::class.java)
        assertEquals(ticket.workTicketNo, toTicket.getStringExtra("workTicketNo"))
        val edit = Robolectric.buildActivity(FaultCommitActivity::class.java, toTicket).setup().get()
        waitUntil("ticket loaded") { edit.text(R.id.fault_position) == ticket.deviceName }
        assertEquals(false, edit.findViewById<TextView>(R.id.fault_position).isEnabled)

        open("bme://warning/detail?id=1")
        val warning = Robolectric.buildActivity(WarningDetailActivity::class.java, nextStarted(WarningDetailActivity::class.java)).setup().get()
        waitUntil("warning shown") { warning.text(R.id.item_event_name) == "TSP超标" }
    }

    @Test
    fun withoutMainTheMainScreenStartsFirstAndTheRouteFollowsAfterItsDelay() {
        // With no MainActivity running, MainActivity starts first and the warning screen follows
        // after a delay, with the id as a String.
        open("bme://warning/detail?id=2")
        nextStarted(MainActivity::class.java)
        assertEquals("2", nextStarted(WarningDetailActivity::class.java).getStringExtra("id"))
    }

    @Test
    fun aNotificationWithoutRouteJustStartsMain() {
        // Both an empty JSON object and an empty string fall back to starting MainActivity.
        for (extras in listOf("{}", "")) {
            JPushReceiver().onNotifyMessageOpened(app, NotificationMessage().apply { notificationExtras = extras })
            nextStarted(MainActivity::class.java)
        }
    }

    @Test
    fun withNotificationsOffMainAsksToOpenTheirSettings() {
        // With notifications disabled, MainActivity shows a ConfirmDialog with that title;
        // confirming it opens this app's notification settings.
        shadowOf(app.getSystemService(NotificationManager::class.java)).setNotificationsEnabled(false)
        Robolectric.buildActivity(MainActivity::class.java).setup()
        val ask = ShadowDialog.getShownDialogs().filterIsInstance<ConfirmDialog>()
            .single { it.findViewById<TextView>(R.id.tv_title).text == "通知设置" }
        ask.findViewById<TextView>(R.id.btn_confirm).performClick()
        // Drains the start queue and keeps the last intent, which is the one confirming the dialog
        // produced.
        val settings = generateSequence { shadowOf(app).nextStartedActivity }.last()
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, settings.action)
        assertEquals(app.packageName, settings.getStringExtra(Settings.EXTRA_APP_PACKAGE))
    }

    @Test
    fun testScreenButtonRaisesTheFingerprintPromptAndToastsOnSuccess() {
        TestFingerprint.install()
        val a = Robolectric.buildActivity(TestActivity::class.java).setup().get()
        a.findViewById<TextView>(R.id.button).performClick()
        idle()
        // No toast appears before accept; after accept, the latest toast carries the success text.
        assertEquals(null, ShadowToast.getLatestToast())
        TestFingerprint.accept(a)
        assertEquals("指纹登录开启成功", ShadowToast.getTextOfLatestToast())
    }
}
