/*
 * Binds map popup rows for monitored sources, showing only a name and a distance, and opens the
 * detail screen on tap. The adapter holds its own user location, which is null until
 * setUserLocation is called and is read again on every bind.
 */
package com.minevik.hosekeeper.adapter

import com.amap.api.maps.AMapUtils
import com.amap.api.maps.model.LatLng
import com.minevik.hosekeeper.bean.ItemMapMonitorBean
import com.minevik.manager315.R
import com.minevik.hosekeeper.utils.NumberFormatter
import com.minevik.hosekeeper.utils.DeviceDetailNavigator

class MapSourcePopAdapter(list: ArrayList<ItemMapMonitorBean>) : BaseRecyclerAdapter<ItemMapMonitorBean>(list) {
    private var userLocation: LatLng? = null

    override fun getLayoutId(position: Int) = R.layout.item_map_source_pop

    override fun onBindItem(holder: BaseViewHolder, item: ItemMapMonitorBean, position: Int) {
        // Uses the same distance calculation in metres as the device popup, shown with an "m"
        // suffix.
        val distance = AMapUtils.calculateLineDistance(userLocation, LatLng(item.lat, item.lng))
        holder.setText(R.id.item_name, item.deviceName)
              .setText(R.id.item_distance, NumberFormatter.format(distance, 0) + "m")
              .setOnItemClickListener {
                  DeviceDetailNavigator.navigate(it.context, item.typeId!!, item.deviceNo)
              }
    }

    fun setUserLocation(latLng: LatLng) {
        this.userLocation = latLng
    }

}
