/*
 * Shows DeviceWpEventBean rows in item_device_wp, optionally below one header view, with a single
 * empty row in place of an empty list. The count, the view type and the data offset are all worked
 * out again on each call from header, useEmpty and the list. setUseEmpty and
 * setHeaderWithEmptyEnable do not notify, so they belong before the data is shown.
 */
package com.minevik.hosekeeper.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.minevik.hosekeeper.bean.DeviceWpEventBean
import com.minevik.manager315.R

/**
 * Closed-loop event rows (time, description, position, result) under an optional header view
 * (addHeaderView). With setUseEmpty(true) an empty list shows a "暂无数据" row, and with
 * setHeaderWithEmptyEnable(true) the header stays above it.
 */
class DeviceWpAdapter(private val list: ArrayList<DeviceWpEventBean>) :
    RecyclerView.Adapter<BaseViewHolder>() {
    private var header: View? = null
    private var headerWithEmpty = false
    private var useEmpty = false

    fun addHeaderView(view: View) {
        header = view
        notifyDataSetChanged()
    }

    fun setHeaderWithEmptyEnable(enable: Boolean) {
        headerWithEmpty = enable
    }

    fun setUseEmpty(enable: Boolean) {
        useEmpty = enable
    }

    private fun showEmpty() = useEmpty && list.isEmpty()

    /**
     * With the empty row showing, the header counts only if headerWithEmpty is set. For example:
     * header set, list empty, useEmpty true, headerWithEmpty false gives a count of 0 + 1, and
     * position 0 is the empty row.
     */
    private fun headerCount() = if (header != null && (!showEmpty() || headerWithEmpty)) 1 else 0

    override fun getItemCount(): Int = headerCount() + if (showEmpty()) 1 else list.size

    override fun getItemViewType(position: Int): Int = when {
        position < headerCount() -> TYPE_HEADER
        showEmpty() -> TYPE_EMPTY
        else -> R.layout.item_device_wp
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder = when (viewType) {
        // The same header View is reused, so it is first removed from any earlier parent, since a
        // view can have only one, and then given RecyclerView layout params.
        TYPE_HEADER -> BaseViewHolder(header!!.also { (it.parent as? ViewGroup)?.removeView(it) }.apply {
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        })
        TYPE_EMPTY -> BaseViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_empty, parent, false))
        else -> BaseViewHolder(LayoutInflater.from(parent.context).inflate(viewType, parent, false))
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        if (getItemViewType(position) != R.layout.item_device_wp) return
        // Data positions are shifted by the header, so with a header position 3 reads list[2].
        val item = list[position - headerCount()]
        holder.setText(R.id.item_time, item.createTime)
            .setText(R.id.item_describe, item.describe)
            .setText(R.id.item_position, item.position)
            .setText(R.id.item_result, item.result)
    }

    private companion object {
        const val TYPE_HEADER = 1
        const val TYPE_EMPTY = 2
    }
}
