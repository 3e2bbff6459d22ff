/*
 * Sets up MapListPopup with a MapSourcePopAdapter that shares its item list, so update() refills
 * what the adapter shows.
 */
package com.minevik.hosekeeper.popup

import android.app.Activity
import com.minevik.hosekeeper.adapter.MapSourcePopAdapter
import com.minevik.hosekeeper.bean.ItemMapMonitorBean

/** 「管控」: the pollution sources near the user. */
class SourceListPopup private constructor(
    activity: Activity?,
    items: ArrayList<ItemMapMonitorBean>,
    adapter: MapSourcePopAdapter
) : MapListPopup<ItemMapMonitorBean>(activity, "附近污染源", items, adapter, adapter::setUserLocation) {
    /**
     * The adapter gets the same list instance that update() clears and refills.
     */
    private constructor(activity: Activity?, items: ArrayList<ItemMapMonitorBean>) :
            this(activity, items, MapSourcePopAdapter(items))

    constructor(activity: Activity?) : this(activity, ArrayList())
}
