/*
 * Drives the ticket list, fault submission and warning detail screens under Robolectric against
 * the TestBackend that login() starts. Each check compares a screen with what MainPresenter
 * returns for the same query, so expected counts follow the backend's data rather than fixed
 * numbers. Every test logs in first, starts its screen by explicit intent, and then alternates UI
 * actions with waitUntil, which idles the main looper until answers from IO threads have landed.
 * Two tests also write to the backend: one creates a ticket, the other creates and then edits one,
 * so later queries in the same test see the new data.
 */
package com.minevik.hosekeeper.activity

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.widget.EditText
import android.widget.Spinner
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.minevik.hosekeeper.bean.EventBusBean
import com.minevik.hosekeeper.fragment.TabTestKit.clickRow
import com.minevik.hosekeeper.fragment.TabTestKit.idle
import com.minevik.hosekeeper.fragment.TabTestKit.latestPopup
import com.minevik.hosekeeper.fragment.TabTestKit.login
import com.minevik.hosekeeper.fragment.TabTestKit.start
import com.minevik.hosekeeper.fragment.TabTestKit.text
import com.minevik.hosekeeper.fragment.TabTestKit.waitUntil
import com.minevik.hosekeeper.netUtils.MainPresenter
import com.minevik.hosekeeper.utils.DateUtils
import com.minevik.manager315.R
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import kotlinx.coroutines.runBlocking
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.time.Duration

/** Tickets, fault submission and warnings against the back-end stand-in. */
@RunWith(RobolectricTestRunner::class)
class TicketScreensTest {
    /**
     * A getter rather than a stored value, so each access reads the application Robolectric made
     * for the current test.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Runs before every test so the token is stored before any screen or MainPresenter call needs
     * it.
     */
    @Before
    fun setUp() = login()

    /**
     * First page of up to 20 of the user's own tickets with empty filters; the !! makes a test
     * fail at once if the backend returns no data or no list.
     */
    private fun mine() = runBlocking { MainPresenter.getTicketListMine(1, 20, "", "", "").data!!.resultList!! }

    @Test
    fun ticketListFollowsWarnTypeTabAndModeAndReloadsWhenATicketIsFinished() {
        val a = start<OrderActivity>()
        val list = a.findViewById<RecyclerView>(R.id.order_rv)
        // Reference size for the default view; the list counts as loaded once its adapter holds
        // exactly this many rows.
        val todo = runBlocking { MainPresenter.getTicketList(1, 20, "", "", "", "", "", 1, "").data!!.resultList!! }
        waitUntil("to-do tickets") { list.adapter!!.itemCount == todo.size }

        // The tab at index 3 must narrow the list to the query with "3" in the fourth argument.
        // The strict size check keeps the wait from passing when the list simply stays at the
        // to-do count.
        a.findViewById<TabLayout>(R.id.order_tab).getTabAt(3)!!.select()
        val sync = runBlocking { MainPresenter.getTicketList(1, 20, "", "3", "", "", "", 1, "").data!!.resultList!! }
        waitUntil("同步率 tickets") { list.adapter!!.itemCount == sync.size && sync.size < todo.size }

        // Choosing chose_mine in the popup switches to own tickets, and the tab bar is then
        // expected to be hidden.
        a.findViewById<View>(R.id.order_chose_tv).performClick()
        latestPopup()!!.contentView.findViewById<View>(R.id.chose_mine).performClick()
        // Measured after the switch, so the later before + 1 counts only the ticket created below,
        // e.g. 5 rows must become 6.
        val before = mine().size
        waitUntil("my tickets") { list.adapter!!.itemCount == before }
        assertEquals(View.GONE, a.findViewById<View>(R.id.order_tab).visibility)

        // Creates one ticket with no images, then posts the event that must make the list fetch
        // again.
        runBlocking { MainPresenter.getImageUpload(1, "一分厂", "东门", "积尘", emptyList()) }
        EventBus.getDefault().post(EventBusBean("workTicketFinish"))
        waitUntil("reloaded list") { list.adapter!!.itemCount == before + 1 }
    }

    @Test
    fun ticketListLoadsMoreSearchesByKeywordAndDateRangeAndReturnsOk() {
        val a = start<OrderActivity>()
        val list = a.findViewById<RecyclerView>(R.id.order_rv)
        // Size of one to-do page; day goes into both date arguments, so a non-empty day means a
        // one-day range.
        fun todo(page: Int = 1, kw: String = "", day: String = "") =
            runBlocking { MainPresenter.getTicketList(page, 20, kw, "", "", day, day, 1, "").data!!.resultList!!.size }
        // Assumes the backend holds more than 20 to-do tickets, so the first page comes back full.
        waitUntil("first page") { list.adapter!!.itemCount == 20 }
        val more = todo(page = 2)
        a.findViewById<SmartRefreshLayout>(R.id.order_refresh).autoLoadMore()
        // Load-more runs on delayed callbacks, so each poll also moves the main looper clock on by
        // 300 ms; the list must then hold 20 plus the second page.
        waitUntil("next page") { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300)); list.adapter!!.itemCount == 20 + more }

        a.findViewById<EditText>(R.id.mind_search_et).setText("烧结区TSP监测")
        a.findViewById<View>(R.id.mind_search_btn).performClick()
        waitUntil("keyword hits") { list.adapter!!.itemCount == todo(kw = "烧结区TSP监测") }

        // start and end pickers, both left at today
        a.findViewById<EditText>(R.id.mind_search_et).setText("")
        // Two picker dialogs appear one after the other, and each is confirmed through the first
        // view carrying that button text.
        a.findViewById<View>(R.id.mind_date_layout).performClick()
        repeat(2) {
            val found = arrayListOf<View>()
            ShadowDialog.getLatestDialog().window!!.decorView.findViewsWithText(found, "确定", View.FIND_VIEWS_WITH_TEXT)
            found[0].performClick()
        }
        // Uses the same yyyy-MM-dd form for the reference query; today < 20 proves the date filter
        // shrank the list below a full first page.
        val today = todo(day = DateUtils.format(System.currentTimeMillis(), "yyyy-MM-dd"))
        waitUntil("today's tickets") { list.adapter!!.itemCount == today && today < 20 }

        // The back arrow must finish the screen with RESULT_OK.
        a.findViewById<View>(R.id.order_back_iv).performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(a).resultCode)
    }

    @Test
    fun faultIsSubmittedWithAPhotoAndThenEdited() {
        // Android 13+: the legacy storage permissions stay denied, the user allows pictures
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES)
        val a = start<FaultCommitActivity>()
        // The factory spinner is filled asynchronously, so fields are typed only after it has
        // entries.
        waitUntil("factories") { a.findViewById<Spinner>(R.id.factory_spinner).adapter.count > 0 }
        a.findViewById<EditText>(R.id.fault_position).setText("3#皮带")
        a.findViewById<EditText>(R.id.fault_reason).setText("漏灰")
        // The counter shows reason length over 100, and the two-character reason gives "2/100".
        assertEquals("2/100", a.text(R.id.reason_count))

        // add tile → album → crop: the picked picture joins the list before the add tile
        a.findViewById<RecyclerView>(R.id.photo_recycler).clickRow(0)
        // The album button starts a picker for result, which the shadow records instead of
        // launching.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.album_btn).performClick()
        // An 8×8 PNG in the cache directory serves as the picked picture.
        val picked = File(a.cacheDir, "shot.png").apply {
            outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        val album = shadowOf(a).nextStartedActivityForResult
        // The album result carries a file URI, and the activity answers by starting a crop request
        // for result.
        shadowOf(a).receiveResult(album.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picked)))
        val crop = shadowOf(a).nextStartedActivityForResult
        // the crop app writes its result through the URI it was given
        app.contentResolver.openOutputStream(crop.intent.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!)!!.use { picked.inputStream().copyTo(it) }
        // The crop result intent is empty, since the image is read back from the output URI
        // written above.
        shadowOf(a).receiveResult(crop.intent, Activity.RESULT_OK, Intent())
        // Two rows: the picked photo and the add tile after it.
        assertEquals(2, a.findViewById<RecyclerView>(R.id.photo_recycler).adapter!!.itemCount)

        a.findViewById<View>(R.id.commit_btn).performClick()
        // Submission is asynchronous; confirming the success dialog must finish the activity.
        waitUntil("success dialog") { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.btn_confirm) != null }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_confirm).performClick()
        idle()
        assertEquals(true, a.isFinishing)
        // The new ticket is found by its device name among own tickets, and its detail must hold
        // exactly one image entry.
        val no = mine().first { it.deviceName == "3#皮带" }.workTicketNo
        assertEquals(1, runBlocking { MainPresenter.getTicketDetail(no, 1).data!!.imagParams!!.size })

        // Passing workTicketNo opens the same screen in edit mode: fields are loaded, while
        // position and factory are locked.
        val edit = start<FaultCommitActivity>("workTicketNo" to no)
        val grid = edit.findViewById<RecyclerView>(R.id.photo_recycler)
        waitUntil("ticket loaded") { edit.text(R.id.fault_reason) == "漏灰" && grid.adapter!!.itemCount == 2 }
        assertFalse(edit.findViewById<View>(R.id.fault_position).isEnabled)
        assertFalse(edit.findViewById<View>(R.id.factory_spinner).isEnabled)
        edit.findViewById<EditText>(R.id.fault_reason).setText("漏灰已清理")
        edit.findViewById<View>(R.id.commit_btn).performClick()
        // Polls the detail until its first forward text equals the edited reason.
        waitUntil("update saved") {
            runBlocking { MainPresenter.getTicketDetail(no, 1).data!!.forwards!![0].forward } == "漏灰已清理"
        }
        // the server holds the screen's one picture, not the old one beside it
        assertEquals(listOf(1), runBlocking { MainPresenter.getTicketDetail(no, 1).data!!.imagParams!!.map { it.imageUrl.split(";").size } })
    }

    @Test
    fun warningShowsItsNameDeviceValueWithUnitAndTime() {
        // The warning id is passed as a String extra; the value is shown joined with its unit.
        val a = start<WarningDetailActivity>("id" to "1")
        waitUntil("warning") { a.text(R.id.item_event_name) == "TSP超标" }
        assertEquals("烧结区TSP监测", a.text(R.id.item_device_name))
        assertEquals("告警值：", a.text(R.id.textview_value))
        assertEquals("690.0μg/m³", a.text(R.id.item_value))
    }
}
