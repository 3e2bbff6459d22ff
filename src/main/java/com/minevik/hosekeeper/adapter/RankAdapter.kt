package com.minevik.hosekeeper.adapter

import com.minevik.hosekeeper.bean.RankRecord
import com.minevik.hosekeeper.utils.NumberFormatter
import com.minevik.manager315.R

/**
 * Rows of the ranking tab: place, device, area and the span's mean value (TSP in mg/m³ with three
 * decimals, PM10 in µg/m³ with one).
 */
class RankAdapter(list: ArrayList<RankRecord>) : BaseRecyclerAdapter<RankRecord>(list) {

    private var tspMode = true

    override fun getLayoutId(position: Int) = R.layout.item_rank

    override fun onBindItem(holder: BaseViewHolder, item: RankRecord, position: Int) {
        holder.setText(R.id.item_position, (position + 1).toString())
            .setText(R.id.item_name, item.deviceName)
            .setText(R.id.item_area, item.area)
            .setText(R.id.item_value, NumberFormatter.format(item.avgValue, if (tspMode) 3 else 1))
    }

    fun setTspMode(tspMode: Boolean) {
        this.tspMode = tspMode
        notifyDataSetChanged()
    }
}
