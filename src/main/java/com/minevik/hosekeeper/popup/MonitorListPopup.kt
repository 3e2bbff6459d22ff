/*
 * Sets up MapListPopup with a MapDevicePopAdapter that shares its item list, so the public
 * constructor creates both and update() refills what the adapter shows.
 */
package com.minevik.hosekeeper.popup

import android.app.Activity
import com.minevik.hosekeeper.adapter.MapDevicePopAdapter
import com.minevik.hosekeeper.bean.ItemMapMonitorBean

/** 「监控」: the devices and pollution sources near the user. */
class MonitorListPopup private constructor(
    activity: Activity?,
    items: ArrayList<ItemMapMonitorBean>,
    adapter: MapDevicePopAdapter
) : MapListPopup<ItemMapMonitorBean>(activity, "附近监控", items, adapter, adapter::setUserLocation) {
    /**
     * The adapter gets the same list instance that update() clears and refills.
     */
    private constructor(activity: Activity?, items: ArrayList<ItemMapMonitorBean>) :
            this(activity, items, MapDevicePopAdapter(items))

    constructor(activity: Activity?) : this(activity, ArrayList())
}
