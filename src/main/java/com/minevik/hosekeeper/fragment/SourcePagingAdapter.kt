/*
 * Binds paged Record items into rows of the item_source layout for a RecyclerView. The diff
 * callback treats two records as the same row when their inventoryId matches and redraws a row
 * when equals reports a change. Each bound row shows its 1-based position, name and type, three
 * status icons and a click that opens the related device for that inventoryId.
 */
package com.minevik.hosekeeper.fragment

import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import com.minevik.hosekeeper.bean.Record
import com.minevik.manager315.R
import com.minevik.hosekeeper.adapter.BaseViewHolder
import com.minevik.hosekeeper.utils.StringUtil
import com.minevik.hosekeeper.utils.DeviceDetailNavigator

class SourcePagingAdapter :
    PagingDataAdapter<Record, BaseViewHolder>(object : DiffUtil.ItemCallback<Record>() {

        override fun areItemsTheSame(oldItem: Record, newItem: Record): Boolean {
            // Matching on inventoryId lets a row whose fields changed be updated in place instead
            // of being removed and inserted.
            return oldItem.inventoryId == newItem.inventoryId
        }

        override fun areContentsTheSame(oldItem: Record, newItem: Record): Boolean {
            return oldItem == newItem
        }
    }) {

    override fun onBindViewHolder(
        holder: BaseViewHolder,
        position: Int
    ) {
        try {
            // getItem returns null for a placeholder that is not loaded yet; such a row is left as
            // it was last bound.
            getItem(position)?.let { bean ->
                holder.setBackgroundColor(if (position % 2 == 0) 0 else Color.parseColor("#30869ED3"))
                    .setText(R.id.item_position, (position + 1).toString())
                    .setText(R.id.item_name, StringUtil.orDefault(bean.emName, "--"))
                    .setText(
                        R.id.item_type, StringUtil.orDefault(bean.technologyName, "--")
                    )
                    .setVisible(
                        R.id.item_img_1,
                        !bean.equipmentName.isNullOrEmpty() && bean.equipmentName != "--"
                    )
                    .setVisible(
                        R.id.item_img_2,
                        !bean.monitorName.isNullOrEmpty() && bean.monitorName != "--"
                    )
                    .setVisible(
                        R.id.item_img_3,
                        !bean.governmentName.isNullOrEmpty() && bean.governmentName != "--"
                    ).setOnClickListener {
                        // A null emName is passed as an empty string.
                        DeviceDetailNavigator.openRelationDevice(
                            holder.itemView.context, bean.inventoryId, bean.emName ?: ""
                        )
                    }
            }
        } catch (e: Exception) {
            // Any exception thrown while binding is printed, and the row keeps whatever was set
            // before the failure.
            e.printStackTrace()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        // The parent is passed for layout params with attachToRoot false, because RecyclerView
        // adds the view itself.
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_source, parent, false)
        return BaseViewHolder(itemView)
    }
}
