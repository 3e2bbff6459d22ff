package com.minevik.hosekeeper.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.amap.api.maps.AMap
import com.amap.api.maps.model.Marker
import com.minevik.manager315.R

/**
 * The bubble over a tapped map marker: the marker's title (the device name), which a tap on the
 * bubble opens.
 */
class MonitorInfoWindowAdapter(private val context: Context?) : AMap.InfoWindowAdapter {

    override fun getInfoWindow(marker: Marker): View {
        val view = LayoutInflater.from(context).inflate(R.layout.map_info_window, null)
        view.findViewById<TextView>(R.id.info_title).text = marker.title
        return view
    }

    override fun getInfoContents(marker: Marker): View? = null
}
