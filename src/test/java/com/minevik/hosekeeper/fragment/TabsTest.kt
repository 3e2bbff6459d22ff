/*
 * Exercises the source, map and rank tabs of MainActivity and the screens they open. startMainAt
 * logs in, starts MainActivity and switches its view pager to a page, and page<T>() then finds
 * that page's fragment in the fragment manager. Expected rows and totals come straight from
 * MainPresenter with runBlocking. Popup content has no window of its own, so each test lays it out
 * with layOut before clickRow can find view holders.
 */
package com.minevik.hosekeeper.fragment

import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.TextView
import androidx.core.graphics.ColorUtils
import androidx.recyclerview.widget.RecyclerView
import com.amap.api.location.AMapLocation
import com.amap.api.maps.AMapUtils
import com.amap.api.maps.MapView
import com.amap.api.maps.model.LatLng
import com.google.android.material.shape.MaterialShapeDrawable
import com.google.android.material.tabs.TabLayout
import com.minevik.hosekeeper.activity.RelationDeviceActivity
import com.minevik.hosekeeper.fragment.TabTestKit.clickRow
import com.minevik.hosekeeper.fragment.TabTestKit.latestPopup
import com.minevik.hosekeeper.fragment.TabTestKit.layOut
import com.minevik.hosekeeper.fragment.TabTestKit.page
import com.minevik.hosekeeper.fragment.TabTestKit.startMainAt
import com.minevik.hosekeeper.fragment.TabTestKit.waitUntil
import com.minevik.hosekeeper.netUtils.MainPresenter
import com.minevik.manager315.R
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class TabsTest {

    /**
     * Takes the next recorded start from the application, so each call consumes one intent from
     * the queue.
     */
    private fun nextStarted() = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity

    @Test
    fun sourceTabListsTotalFiltersByTypeAndOpensSource() {
        // Page 1 of the pager holds SourceFragment.
        val root = startMainAt(1).page<SourceFragment>().requireView()
        val list = root.findViewById<RecyclerView>(R.id.source_recycler)
        val title = root.findViewById<TextView>(R.id.source_title)
        val all = runBlocking { MainPresenter.getResourceList().data!! }
        // Waits for both rows and the title, which shows the total inside full-width brackets.
        waitUntil("source rows") { list.childCount > 0 && title.text.contains("（${all.total}）") }
        assertEquals(all.records[0].emName, list.getChildAt(0).findViewById<TextView>(R.id.item_name).text.toString())

        // filter: a source type brings its shops; confirming lists only that type (移动源, whose source has no devices)
        val type = runBlocking { MainPresenter.getResourceType().data!![2] }
        // The click is repeated on every poll until a popup is showing, so an early tap that opens
        // nothing does not fail the test.
        waitUntil("filter popup") { root.findViewById<View>(R.id.source_filter).performClick(); latestPopup()?.isShowing == true }
        val pop = latestPopup()!!.contentView
        // Without a size, the popup's RecyclerViews would bind no rows and clickRow would find no
        // holder.
        layOut(pop)
        pop.findViewById<RecyclerView>(R.id.pop_type_list1).clickRow(0)
        // Picking a type reveals the second level, and reset hides it again.
        waitUntil("shops") { pop.findViewById<View>(R.id.pop_type_layout2).visibility == View.VISIBLE }
        pop.findViewById<View>(R.id.pop_reset).performClick()
        assertEquals(View.GONE, pop.findViewById<View>(R.id.pop_type_layout2).visibility)
        pop.findViewById<RecyclerView>(R.id.pop_type_list1).clickRow(2)
        // Picking row 2 and confirming applies that type to the list.
        pop.findViewById<View>(R.id.pop_confirm).performClick()
        val filtered = runBlocking { MainPresenter.getResourceList(inventoryType = type.nameType.toString()).data!! }
        // Both the total in the title and the row count must match the filtered query.
        waitUntil("filtered rows") { title.text.contains("（${filtered.total}）") && list.adapter!!.itemCount == filtered.records.size }

        list.clickRow(0)
        // The first row must open RelationDeviceActivity with its inventoryId.
        val started = nextStarted()
        assertEquals(RelationDeviceActivity::class.java.name, started.component!!.className)
        assertEquals(filtered.records[0].inventoryId, started.getStringExtra("inventoryId"))
        // Built from the captured intent. This source has no devices, so the empty-state view must
        // be visible next to the tab bar.
        val source = Robolectric.buildActivity(RelationDeviceActivity::class.java, started).setup().get()
        val none = source.findViewById<View>(R.id.device_not_have)
        waitUntil("no production device") { none.visibility == View.VISIBLE }
        assertTrue(none.isShown && source.findViewById<View>(R.id.device_tab).isShown && source.findViewById<View>(R.id.gylx).isShown)
    }

    @Test
    fun mapTabDrawsMarkersListsWhatIsWithin500mAndOpensDevice() {
        // Page 2 holds Map2Fragment; markers appear only after the monitors have loaded.
        val fragment = startMainAt(2).page<Map2Fragment>()
        val root = fragment.requireView()
        val map = root.findViewById<MapView>(R.id.map_view).map
        waitUntil("monitor markers") { map.mapScreenMarkers.isNotEmpty() }

        // a fix at the first monitor, while following my location
        val monitors = runBlocking { MainPresenter.getMapMonitors().data!! }
        val devices = runBlocking { MainPresenter.getMapFindSb().data!! }
        // deviceBeans must hold every device before distances are counted.
        waitUntil("devices") { fragment.deviceBeans.size == devices.size }
        val here = LatLng(monitors[0].lat, monitors[0].lng)
        // The location button reveals the follow button, and the fix is then fed straight into
        // onLocationChanged.
        root.findViewById<View>(R.id.my_location_button).performClick()
        val follow = root.findViewById<View>(R.id.location_button)
        assertTrue(follow.isShown)
        follow.performClick()
        fragment.onLocationChanged(AMapLocation("gps").apply { latitude = here.latitude; longitude = here.longitude })
        root.findViewById<View>(R.id.watch_button).performClick()
        // Uses the same AMapUtils distance with a 500 m limit over devices and monitors. The first
        // monitor lies at 0 m, so near is at least 1.
        val near = (devices + monitors).count { AMapUtils.calculateLineDistance(here, LatLng(it.lat, it.lng)) <= 500f }
        val rows = latestPopup()!!.contentView.findViewById<RecyclerView>(R.id.pop_list)
        assertTrue(near > 0)
        assertEquals(near, rows.adapter!!.itemCount)

        // A marker titled with a monitor's name; clicking its info window must start a DeviceInfo
        // screen with that monitor's deviceNo.
        val marker = map.mapScreenMarkers.first { m -> monitors.any { it.deviceName == m.title } }
        fragment.onInfoWindowClicked(marker)
        val started = nextStarted()
        assertTrue(started.component!!.className.contains("DeviceInfo"))
        assertEquals(monitors.first { it.deviceName == marker.title }.deviceNo, started.getStringExtra("deviceNo"))
    }

    @Test
    fun rankTabPagesTspAndSwitchesToPm10() {
        // Page 3 holds RankFragment.
        val root = startMainAt(3).page<RankFragment>().requireView()
        val list = root.findViewById<RecyclerView>(R.id.recycler_view)
        val tsp = runBlocking { MainPresenter.getMonitorTspRank(1, 1, 1, 20).data!!.page }
        waitUntil("tsp rows") { list.adapter!!.itemCount == tsp.records.size && list.childCount > 0 }
        assertEquals(tsp.records[0].deviceName, list.getChildAt(0).findViewById<TextView>(R.id.item_name).text.toString())
        for (id in listOf(R.id.rank_tab, R.id.rank_time_tab)) { // labels readable on the bar
            val bar = root.findViewById<TabLayout>(id)
            // The bar background is either a MaterialShapeDrawable fill or a ColorDrawable; any
            // other drawable fails the cast.
            val back = (bar.background as? MaterialShapeDrawable)?.fillColor?.defaultColor ?: (bar.background as ColorDrawable).color
            // A contrast of at least 3.0 between the default text colour and that background.
            assertTrue(ColorUtils.calculateContrast(bar.tabTextColors!!.defaultColor, back) >= 3.0)
        }

        // The second tab loads PM10 rows from getMonitorRank and switches the unit label.
        root.findViewById<TabLayout>(R.id.rank_tab).getTabAt(1)!!.select()
        val pm10 = runBlocking { MainPresenter.getMonitorRank(1, 1).data!!.pm10lists }
        waitUntil("pm10 rows") { list.adapter!!.itemCount == pm10.size }
        assertEquals("PM10(µg/m³)", root.findViewById<TextView>(R.id.unit_text).text.toString())
    }

    @Test
    fun sourceTabFiltersAfterItsViewIsMadeAgain() {
        val main = startMainAt(1)
        val fragment = main.page<SourceFragment>()
        waitUntil("source rows") { fragment.requireView().findViewById<RecyclerView>(R.id.source_recycler).childCount > 0 }
        // Detaching and attaching destroys and rebuilds the fragment's view. The root is read
        // afterwards, so filtering must work on the new view.
        main.supportFragmentManager.beginTransaction().detach(fragment).commitNow()
        main.supportFragmentManager.beginTransaction().attach(fragment).commitNow()

        val root = fragment.requireView()
        waitUntil("filter popup") { root.findViewById<View>(R.id.source_filter).performClick(); latestPopup()?.isShowing == true }
        val pop = latestPopup()!!.contentView
        layOut(pop)
        // Picks the third type directly, the same type queried below for the expected total.
        pop.findViewById<RecyclerView>(R.id.pop_type_list1).clickRow(2)
        waitUntil("shops") { pop.findViewById<View>(R.id.pop_type_layout2).visibility == View.VISIBLE }
        pop.findViewById<View>(R.id.pop_confirm).performClick()
        val type = runBlocking { MainPresenter.getResourceType().data!![2] }
        val filtered = runBlocking { MainPresenter.getResourceList(inventoryType = type.nameType.toString()).data!! }
        waitUntil("filtered rows") { root.findViewById<TextView>(R.id.source_title).text.contains("（${filtered.total}）") }
    }
}
