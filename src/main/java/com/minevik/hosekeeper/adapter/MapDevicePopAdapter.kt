/*
 * Binds map popup rows for monitored devices, each showing the name, the straight-line distance
 * from the user, a type icon, and a state icon with its label. The adapter keeps the user location
 * itself, starting as null, and setUserLocation replaces it. Every bind reads the location held at
 * that moment. Tapping a row opens the detail screen for the item's type and device number.
 */
package com.minevik.hosekeeper.adapter

import com.amap.api.maps.AMapUtils
import com.amap.api.maps.model.LatLng
import com.minevik.hosekeeper.bean.ItemMapMonitorBean
import com.minevik.hosekeeper.bean.enumeration.DeviceStateEnum
import com.minevik.hosekeeper.bean.enumeration.DeviceTypeIdEnum
import com.minevik.manager315.R
import com.minevik.hosekeeper.utils.NumberFormatter
import com.minevik.hosekeeper.utils.DeviceDetailNavigator

class MapDevicePopAdapter(list: ArrayList<ItemMapMonitorBean>) : BaseRecyclerAdapter<ItemMapMonitorBean>(list) {

    private var userLocation: LatLng? = null

    override fun getLayoutId(position: Int) = R.layout.item_map_device_pop

    override fun onBindItem(holder: BaseViewHolder, item: ItemMapMonitorBean, position: Int) {
        // Gives the distance in metres between the stored user location and the item's latitude
        // and longitude.
        val distance = AMapUtils.calculateLineDistance(userLocation, LatLng(item.lat, item.lng))
        // typeId is forced non-null both here and in the click handler, so an item with a null
        // type id throws when bound.
        val typeId = DeviceTypeIdEnum.getEnumFromValue(item.typeId!!)
        val state = DeviceStateEnum.getTypeFromValue(item.status)
        holder.setText(R.id.item_name, item.deviceName)
              .setText(R.id.item_distance, NumberFormatter.format(distance, 0) + "m")
              .setImageResource(R.id.item_img, typeId.drawableRes)
              .setImageResource(R.id.item_state_img, state.imgDrawable)
              .setText(R.id.item_state, state.desc)
              .setOnItemClickListener {
                  DeviceDetailNavigator.navigate(it.context, item.typeId!!, item.deviceNo)
              }
    }

    fun setUserLocation(latLng: LatLng) {
        this.userLocation = latLng
    }
}
