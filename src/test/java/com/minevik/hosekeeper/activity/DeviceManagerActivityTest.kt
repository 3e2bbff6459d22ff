/*
 * Checks that the device list shows the devices MainPresenter returns, and that the three-level
 * filter popup narrows the list. The expected rows come from calling MainPresenter directly. The
 * unfiltered list uses -1, -1 and an empty type id. The filtered list uses category 3, state 1 and
 * the first type returned for category 3, which the test takes to be what row 0 of each popup
 * level stands for.
 */
package com.minevik.hosekeeper.activity

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.minevik.hosekeeper.fragment.TabTestKit.clickRow
import com.minevik.hosekeeper.fragment.TabTestKit.latestPopup
import com.minevik.hosekeeper.fragment.TabTestKit.layOut
import com.minevik.hosekeeper.fragment.TabTestKit.login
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

@RunWith(RobolectricTestRunner::class)
class DeviceManagerActivityTest {

    @Test
    fun listsDevicesAndFiltersByCategoryTypeAndState() {
        login()
        val activity = Robolectric.buildActivity(
            DeviceManagerActivity::class.java, Intent(RuntimeEnvironment.getApplication(), DeviceManagerActivity::class.java)
        ).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.recycleview)
        // Page 1 of 20 with -1, -1 and an empty type id is the unfiltered list the screen is
        // compared against.
        val all = runBlocking { MainPresenter.getDeviceList(-1, -1, "", 1, 20).data!! }
        waitUntil("device rows") { list.childCount > 0 }
        assertEquals(all.records[0].deviceName, list.getChildAt(0).findViewById<TextView>(R.id.item_name).text.toString())

        // monitoring devices (3) → their types from the server → state 运行 (1)
        activity.findViewById<View>(R.id.bar_right_layout).performClick()
        // The popup content is laid out by hand, because its RecyclerView rows only exist after
        // layout and clickRow needs them.
        val pop = latestPopup()!!.contentView
        layOut(pop)
        // Row 0 is picked at each level. The second level becomes visible only once its types have
        // loaded, hence the wait.
        pop.findViewById<RecyclerView>(R.id.pop_type_list1).clickRow(0)
        waitUntil("device types") { pop.findViewById<View>(R.id.pop_type_layout2).visibility == View.VISIBLE }
        val type = runBlocking { MainPresenter.getDeviceFilterType(3).data!![0] }
        pop.findViewById<RecyclerView>(R.id.pop_type_list2).clickRow(0)
        // The state level is checked as visible straight after the type click, with no wait.
        assertEquals(View.VISIBLE, pop.findViewById<View>(R.id.pop_type_layout3).visibility)
        pop.findViewById<RecyclerView>(R.id.pop_type_list3).clickRow(0)
        pop.findViewById<View>(R.id.pop_confirm).performClick()

        // The filtered list must be non-empty and shorter than the unfiltered one, or the row
        // checks below would not show that filtering happened.
        val running = runBlocking { MainPresenter.getDeviceList(3, 1, type.typeId!!, 1, 20).data!!.records }
        assertTrue(running.isNotEmpty() && running.size < all.records.size)
        waitUntil("filtered rows") { list.adapter!!.itemCount == running.size && list.childCount > 0 }
        // Laid out again so rows for the new data are bound before the first name and the states
        // are read.
        layOut(list.rootView)
        assertEquals(running[0].deviceName, list.getChildAt(0).findViewById<TextView>(R.id.item_name).text.toString())
        // Only rows currently attached as children are checked, not every adapter item.
        assertTrue((0 until list.childCount).all { list.getChildAt(it).findViewById<TextView>(R.id.item_state).text == "运行" })
    }
}
