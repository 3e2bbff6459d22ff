package com.minevik.hosekeeper.popup

import android.app.Activity
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.recyclerview.widget.LinearLayoutManager
import com.amap.api.maps.model.LatLng
import com.minevik.hosekeeper.adapter.MapDevicePopAdapter
import com.minevik.hosekeeper.bean.ItemMapMonitorBean
import com.minevik.hosekeeper.databinding.PopupMapListBinding

/**
 * Bottom list of the devices and pollution sources near the user (「监控」), each with its distance;
 * a row opens its device screen.
 */
class MonitorListPopup(activity: Activity?) : PopupWindow() {
    private val binding = PopupMapListBinding.inflate(LayoutInflater.from(activity))
    private val items = ArrayList<ItemMapMonitorBean>()
    private val adapter = MapDevicePopAdapter(items)

    init {
        contentView = binding.root
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        isFocusable = true
        isOutsideTouchable = true
        setBackgroundDrawable(ColorDrawable(0))
        binding.popTitle.text = "附近监控"
        binding.popList.layoutManager = LinearLayoutManager(activity)
        binding.popList.adapter = adapter
    }

    fun update(location: LatLng, list: List<ItemMapMonitorBean>) {
        adapter.setUserLocation(location)
        items.clear()
        items.addAll(list)
        adapter.notifyDataSetChanged()
        binding.popEmpty.visibility = if (list.isEmpty()) View.VISIBLE else View.GONE
    }
}
