/*
 * Shows a paged list of device records in a RecyclerView, with one row per record inflated from a
 * single layout. The diff callback treats rows with the same device number as the same item, and
 * redraws a row only when the two records are not equal. Binding maps each record's real status to
 * a state entry that supplies the label, colour and icon. Tapping a row opens the detail screen
 * for that record's type and device number.
 */
package com.minevik.hosekeeper.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import com.minevik.hosekeeper.bean.DeviceRecord
import com.minevik.hosekeeper.bean.enumeration.DeviceStateEnum
import com.minevik.manager315.R
import com.minevik.hosekeeper.utils.DeviceDetailNavigator

class DeviceManagerAdapter : PagingDataAdapter<DeviceRecord, BaseViewHolder>(object : DiffUtil.ItemCallback<DeviceRecord>() {
    override fun areItemsTheSame(oldItem: DeviceRecord, newItem: DeviceRecord): Boolean {
        // Identity is the device number, so a record whose other fields changed keeps its row and
        // is only rebound.
        return oldItem.deviceNo == newItem.deviceNo
    }

    override fun areContentsTheSame(oldItem: DeviceRecord, newItem: DeviceRecord): Boolean {
        return oldItem == newItem
    }
}) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_device_manager, parent, false)
        return BaseViewHolder(view)
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        // getItem returns null for a placeholder that has not loaded yet, and such a row is left
        // unbound.
        val record = getItem(position) ?: return

        val type = DeviceStateEnum.getTypeFromValue(record.realStatus)

        // Rows are numbered from one, so position 0 shows "1".
        holder.setText(R.id.item_position, (position + 1).toString())
              .setText(R.id.item_code, record.deviceNo)
              .setText(R.id.item_name, record.deviceName)
              .setText(R.id.item_type, record.lastTypeName)
              .setText(R.id.item_state, type.desc)
              .setTextColor(R.id.item_state, type.color)
              .setImageResource(R.id.item_state_img, type.imgDrawable)
              .setOnItemClickListener {
                  DeviceDetailNavigator.navigate(holder.itemView.context, record.typeId, record.deviceNo)
              }
    }
}
