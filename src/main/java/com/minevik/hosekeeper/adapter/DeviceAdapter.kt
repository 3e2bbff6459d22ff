/*
 * Binds DeviceBean rows into item_device and, when selectable, keeps one selected position: a tap
 * records the holder's current position and rebinds every row, so only that row's itemView ends up
 * selected.
 */
package com.minevik.hosekeeper.adapter

import com.minevik.hosekeeper.bean.DeviceBean
import com.minevik.manager315.R

/**
 * Device rows (name and number). With setSelectable(true) a tap marks that row as the selected one.
 */
class DeviceAdapter(list: ArrayList<DeviceBean>) : BaseRecyclerAdapter<DeviceBean>(list) {
    private var selectable = false
    /**
     * -1 matches no position, so no row is selected until the first tap.
     */
    private var selected = -1

    fun setSelectable(selectable: Boolean) {
        this.selectable = selectable
    }

    override fun getLayoutId(position: Int): Int = R.layout.item_device

    override fun onBindItem(holder: BaseViewHolder, item: DeviceBean, position: Int) {
        holder.setText(R.id.item_device_name, item.deviceName)
            .setText(R.id.item_device_no, item.deviceNo)
        holder.itemView.isSelected = selectable && position == selected
        if (selectable) holder.setOnItemClickListener {
            selected = holder.bindingAdapterPosition
            notifyDataSetChanged()
        }
    }
}
