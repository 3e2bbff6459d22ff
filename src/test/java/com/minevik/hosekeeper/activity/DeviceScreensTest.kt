/*
 * Opens each device and source detail screen against TestBackend, waits for its values, then
 * drives a date pick, a timer, a touch or a page load and checks charts and lists. pick finds the
 * open date dialog's NumberPickers in tree order and sets year, month and day. firstDay and
 * pointTimes read back what a LineChart plotted, so a picked day is confirmed by the chart's first
 * point. Expected values come from calling MainPresenter directly for the same device and day.
 * setUp logs in before each test.
 */
package com.minevik.hosekeeper.activity

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.NumberPicker
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.github.mikephil.charting.charts.LineChart
import com.google.android.material.tabs.TabLayout
import com.minevik.hosekeeper.fragment.TabTestKit.clickRow
import com.minevik.hosekeeper.fragment.TabTestKit.idle
import com.minevik.hosekeeper.fragment.TabTestKit.layOut
import com.minevik.hosekeeper.fragment.TabTestKit.login
import com.minevik.hosekeeper.fragment.TabTestKit.start
import com.minevik.hosekeeper.fragment.TabTestKit.text
import com.minevik.hosekeeper.fragment.TabTestKit.waitUntil
import com.minevik.hosekeeper.netUtils.MainPresenter
import com.minevik.hosekeeper.utils.DateUtils
import com.minevik.manager315.R
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** Device and source screens against the back-end stand-in: their data, then a date pick or page reload. */
@RunWith(RobolectricTestRunner::class)
class DeviceScreensTest {
    /**
     * One day in milliseconds: 24 × 3,600,000 = 86,400,000.
     */
    private val day = 24 * 3600_000L
    /**
     * Yesterday is used so a full day of readings exists whatever the time of the run.
     */
    private val yesterday = DateUtils.format(System.currentTimeMillis() - day, "yyyy-MM-dd")

    @Before
    fun setUp() = login()

    /** Sets the open date picker to [date] ("yyyy-MM-dd") and confirms it. */
    private fun pick(date: String) {
        // Runs idle first, so the dialog opened by the preceding click is shown before it is
        // looked up.
        idle()
        val root = ShadowDialog.getLatestDialog().window!!.decorView as ViewGroup
        val views = mutableListOf<View>()
        // Depth-first walk that collects every view, so the pickers come out in layout order.
        fun walk(v: View) { views += v; if (v is ViewGroup) (0 until v.childCount).forEach { walk(v.getChildAt(it)) } }
        walk(root)
        val (y, m, d) = date.split("-").map { it.toInt() }
        // zip pairs the pickers in order with year, month and day; any pickers beyond the third
        // are left unchanged.
        views.filterIsInstance<NumberPicker>().zip(listOf(y, m, d)).forEach { (p, v) -> p.value = v }
        // The confirm button is found by its label, and idle afterwards lets the screen react to
        // the choice.
        views.filterIsInstance<Button>().first { it.text == "确定" }.performClick()
        idle()
    }

    /** The day of the chart's first point. */
    private fun LineChart.firstDay(): String? =
        lineData?.dataSets?.firstOrNull()?.takeIf { it.entryCount > 0 }?.getEntryForIndex(0)
            ?.let { DateUtils.format(DateUtils.millis(it.x), "yyyy-MM-dd") }

    /** The x-axis labels of the first data set's points. */
    private fun LineChart.pointTimes(): List<String> = lineData.dataSets[0].let { set ->
        (0 until set.entryCount).map { xAxis.valueFormatter.getFormattedValue(set.getEntryForIndex(it).x) }
    }

    @Test
    fun airMonitorShowsItsReadingsAndReloadsThePickedDay() {
        // start builds the activity with these extras; the header name is then the sign that the
        // device data has arrived.
        val a = start<DeviceInfoActivity>("deviceType" to "1539730672078001", "deviceNo" to "AIR001")
        waitUntil("header") { a.text(R.id.info_device_name) == "东厂界空气站" }
        assertTrue(a.text(R.id.info_pm25_value).isNotEmpty())
        val chart = a.findViewById<LineChart>(R.id.info_pm_chart)
        // Labels are compared up to the first '(' so any unit suffix is ignored.
        assertEquals(listOf("PM2.5", "PM10"), chart.lineData.dataSets.map { it.label.substringBefore("(") })

        a.findViewById<View>(R.id.info_date_select).performClick()
        pick(yesterday)
        assertEquals(yesterday, a.text(R.id.info_date))
        waitUntil("yesterday's hours") { chart.firstDay() == yesterday }
    }

    @Test
    fun tspVideoMonitorCyclesItsImagesEveryThreeSecondsAndOpensThem() {
        // The controller is kept in c so the screen can be paused, stopped and destroyed later.
        val c = Robolectric.buildActivity(DeviceInfoActivity::class.java, Intent(RuntimeEnvironment.getApplication(), DeviceInfoActivity::class.java)
            .putExtra("deviceType", "1539730699168001").putExtra("deviceNo", "TSP001")).setup()
        val a = c.get()
        waitUntil("header") { a.text(R.id.info_device_name) == "烧结区TSP监测" }
        a.findViewById<View>(R.id.info_date_select).performClick()
        pick(yesterday) // a whole day of images, whatever the time now
        val chart = a.findViewById<LineChart>(R.id.info_vdm_chart)
        // The index text starts with 1/ once the images load; the total after the slash is reused
        // below.
        waitUntil("vdm images") { chart.firstDay() == yesterday && a.text(R.id.info_vdm_index).startsWith("1/") }
        val total = a.text(R.id.info_vdm_index).substringAfter("/")
        // Layout gives the chart a size; drawing it is what updates the index text.
        layOut(a.window.decorView)
        // one tick after 3 s: the next image is highlighted, and drawing the marker shows it
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900))
        // Drawing into a bitmap runs the chart's draw path, including its marker, off screen.
        chart.draw(Canvas(Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888)))
        assertEquals("1/$total", a.text(R.id.info_vdm_index))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        chart.draw(Canvas(Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888)))
        assertEquals("2/$total", a.text(R.id.info_vdm_index))

        a.findViewById<View>(R.id.info_vdm_image).performClick()
        val photos = shadowOf(a).nextStartedActivity
        // The viewer opens at zero-based position 1, the second image, which matches its 2/ title.
        assertEquals(1, photos.getIntExtra("position", -1))
        val p = Robolectric.buildActivity(PhotoActivity::class.java, photos).setup().get()
        assertEquals("2/$total", p.text(R.id.photo_title))
        // dragged down well past a fifth of the picture's height, the viewer closes
        layOut(p.window.decorView)
        idle()
        val t = SystemClock.uptimeMillis()
        // One gesture that starts at y 100 and is released at y 1000; the 900 px drag has to
        // exceed a fifth of the picture's laid-out height for the viewer to finish.
        listOf(MotionEvent.ACTION_DOWN to 100f, MotionEvent.ACTION_MOVE to 200f, MotionEvent.ACTION_MOVE to 1000f, MotionEvent.ACTION_UP to 1000f)
            .forEach { (action, y) -> p.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 500f, y, 0)) }
        assertTrue(p.isFinishing)

        // a touch released just before the screen closes starts no new cycle on the closed screen
        a.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 500f, 100f, 0))
        c.pause().stop().destroy()
        // Clears the invalidation flag so that only redraws after destroy count.
        shadowOf(chart).clearWasInvalidated()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5100))
        assertFalse(shadowOf(chart).wasInvalidated())
    }

    @Test
    fun cemsDusterAndVdmScreensChartTheirDeviceAndReloadThePickedDay() {
        val cems = start<DeviceInfoCemsActivity>("deviceNo" to "CEMS001")
        waitUntil("cems") { cems.text(R.id.tv_device_name) == "烧结机头CEMS" }
        val cemsChart = cems.findViewById<LineChart>(R.id.chart)
        // More than one data set is expected.
        assertTrue(cemsChart.lineData.dataSets.size > 1)
        cems.findViewById<View>(R.id.tv_query).performClick()
        pick(yesterday)
        waitUntil("cems yesterday") { cemsChart.firstDay() == yesterday }
        val readings = runBlocking { MainPresenter.getCemsInfo("CEMS001", yesterday).data!!.listMap!![0].list!! }
        // Readings with a null value are dropped and each time keeps its last five characters; the
        // chart's labels must equal that list in order.
        assertEquals(readings.filter { it.value != null }.map { it.time.takeLast(5) }, cemsChart.pointTimes())

        val duster = start<DeviceInfoDusterActivity>("deviceNo" to "DU001")
        waitUntil("duster") { duster.text(R.id.device_name) == "1#布袋除尘器" }
        // The duster chart has one or two data sets.
        assertTrue(duster.findViewById<LineChart>(R.id.line_chart).lineData.dataSets.size in 1..2)

        val vdm = start<DeviceInfoVdmActivity>("deviceNo" to "VDM001")
        val imageChart = vdm.findViewById<LineChart>(R.id.image_line_chart)
        waitUntil("vdm") { vdm.text(R.id.device_name_text) == "烧结区VDM视频" }
        vdm.findViewById<View>(R.id.date_select).performClick()
        pick(yesterday)
        waitUntil("vdm yesterday") { imageChart.firstDay() == yesterday }
    }

    @Test
    fun fogGunListsItsEventsBetweenThePickedDatesPageByPage() {
        val a = start<DeviceInfoWpActivity>("deviceNo" to "FG001")
        val list = a.findViewById<RecyclerView>(R.id.recycler_view)
        waitUntil("header") { a.text(R.id.tv_device_name) == "料场雾炮" }
        // from is three days back, and total counts the events from then until today.
        val from = DateUtils.format(System.currentTimeMillis() - 3 * day, "yyyy-MM-dd")
        val today = DateUtils.format(System.currentTimeMillis(), "yyyy-MM-dd")
        val total = runBlocking { MainPresenter.getWpDeviceInfo("FG001", from, today, 1, 20).data!! }
            .intelligentClosedLoopModelPage.total
        // Item counts run one above the rows, so a full page of 20 shows as 21; the default range
        // must stay under that.
        waitUntil("first rows") { list.adapter!!.itemCount > 1 } // yesterday and today: one page
        val before = list.adapter!!.itemCount
        a.findViewById<View>(R.id.layout_date).performClick()
        // Two picks in turn: the start of the range, then its end.
        pick(from)
        pick(today)
        // The range must span more than one page, and the default list less than a full page, for
        // the page checks below to show anything.
        assertTrue(total > 20 && before < 1 + 20)
        waitUntil("first page of the range") { list.adapter!!.itemCount == 1 + 20 }
        a.findViewById<SmartRefreshLayout>(R.id.refresh_layout).autoLoadMore()
        // Each poll moves the main looper on 300 ms so the load-more request and animation can
        // finish; the poll stops at 1 + total.
        waitUntil("the rest") { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300)); list.adapter!!.itemCount == 1 + total }
    }

    @Test
    fun ticketListDeviceIconListsTheSources() {
        val order = start<OrderActivity>()
        order.findViewById<View>(R.id.order_device_iv).performClick()
        // The Intent started by the device icon is used as it is to build the inventory screen,
        // whose list must match getResourceList's total.
        val a = Robolectric.buildActivity(InventoryDeviceActivity::class.java, shadowOf(order).nextStartedActivity).setup().get()
        val sources = a.findViewById<RecyclerView>(R.id.device_inventory_list)
        val all = runBlocking { MainPresenter.getResourceList().data!!.total }
        waitUntil("sources") { sources.adapter!!.itemCount == all && all > 0 }
    }

    @Test
    fun inventoryListsTheSourcesOfADeviceAndItsSelectionFillsTheDeviceTabs() {
        val a = start<InventoryDeviceActivity>("deviceNo" to "TSP001")
        val sources = a.findViewById<RecyclerView>(R.id.device_inventory_list)
        waitUntil("sources") { sources.adapter!!.itemCount > 0 }
        // Clicking the first source starts RelationDeviceActivity and also fills the device tabs
        // below the list.
        sources.clickRow(0)
        val opened = shadowOf(a).nextStartedActivity
        assertEquals(RelationDeviceActivity::class.java.name, opened.component!!.className)
        val devices = a.findViewById<RecyclerView>(R.id.inventory_layout_list)
        assertTrue(devices.adapter!!.itemCount > 0)
        // Tab 1 must have items after it is selected as well.
        a.findViewById<TabLayout>(R.id.inventory_tab).getTabAt(1)!!.select()
        idle()
        assertTrue(devices.adapter!!.itemCount > 0)

        val source = Robolectric.buildActivity(RelationDeviceActivity::class.java, opened).setup().get()
        waitUntil("source detail") { source.text(R.id.gylx).isNotEmpty() }
        // Tab 2 of the source screen holds the chart.
        source.findViewById<TabLayout>(R.id.device_tab).getTabAt(2)!!.select()
        val chart = source.findViewById<LineChart>(R.id.chart)
        waitUntil("tsp chart") { chart.lineData != null }
        source.findViewById<View>(R.id.date_layout).performClick()
        pick(yesterday)
        waitUntil("tsp yesterday") { chart.firstDay() == yesterday }
    }

    @Test
    fun dailyReportShowsValuesCurveAndTitledSections() {
        val a = start<SmartWeekActivity>()
        val chart = a.findViewById<LineChart>(R.id.line_chart)
        waitUntil("report") { chart.lineData != null }
        val report = runBlocking { MainPresenter.getSmartReport().data!! }
        // The left axis maximum must equal the report's largest pm10 as a Float.
        assertEquals(report.cqPm10.maxOf { it.pm10 }.toFloat(), chart.axisLeft.axisMaximum)
        assertEquals(report.cqPm10.map { it.createTime.takeLast(5) }, chart.pointTimes())
        val sections = a.findViewById<RecyclerView>(R.id.monitor_recycler)
        layOut(a.window.decorView)
        // Position 0 is a section header, and its title must be visible.
        val header = sections.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals(View.VISIBLE, header.findViewById<View>(R.id.item_title_1).visibility)
        // one count per column: monitors 数量 only; governance 数量 and 日开启数量
        fun counts(position: Int) = sections.findViewHolderForAdapterPosition(position)!!.itemView.let { row ->
            listOf(R.id.item_count_1, R.id.item_count_2).map { id -> row.findViewById<TextView>(id).takeIf { it.isShown }?.text?.toString() }
        }
        // A count is null when its TextView is not shown. Row 1 is the first monitor. Row 2 +
        // monitors.size is the first governance row, after the monitors and a second header; with
        // 3 monitors that is position 5.
        val monitors = report.monitorList!!
        val duster = report.governmentList!![0]
        assertEquals(listOf(null, "${monitors[0].count}"), counts(1))
        assertEquals(listOf("${duster.count}", "${duster.openNum}"), counts(2 + monitors.size))
    }
}
