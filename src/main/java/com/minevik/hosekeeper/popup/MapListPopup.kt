package com.minevik.hosekeeper.popup

import android.app.Activity
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.amap.api.maps.model.LatLng
import com.minevik.hosekeeper.databinding.PopupMapListBinding

/**
 * Bottom list of what lies near the user, each row with its distance from [locate]'s location; a row
 * opens its device screen. [items] is the list that [adapter] shows.
 */
open class MapListPopup<T>(
    activity: Activity?,
    title: String,
    private val items: ArrayList<T>,
    private val adapter: RecyclerView.Adapter<*>,
    private val locate: (LatLng) -> Unit
) : PopupWindow() {
    private val binding = PopupMapListBinding.inflate(LayoutInflater.from(activity))

    init {
        contentView = binding.root
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        isFocusable = true
        isOutsideTouchable = true
        setBackgroundDrawable(ColorDrawable(0))
        binding.popTitle.text = title
        binding.popList.layoutManager = LinearLayoutManager(activity)
        binding.popList.adapter = adapter
    }

    fun update(location: LatLng, list: List<T>) {
        locate(location)
        items.clear()
        items.addAll(list)
        adapter.notifyDataSetChanged()
        binding.popEmpty.visibility = if (list.isEmpty()) View.VISIBLE else View.GONE
    }
}
