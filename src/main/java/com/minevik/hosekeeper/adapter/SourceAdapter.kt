/*
 * Binds ItemOrderDetailInventoryBean rows into item_inventory_source. Selection shows only in the
 * name's text colour, #00FEFE when isSelect is set and white otherwise. The colour is set on every
 * bind, so a recycled row drops an old highlight.
 */
package com.minevik.hosekeeper.adapter

import android.graphics.Color
import com.minevik.hosekeeper.bean.ItemOrderDetailInventoryBean
import com.minevik.manager315.R

/** Emission-source rows (name and factory); the selected one (isSelect) is highlighted. */
class SourceAdapter(list: ArrayList<ItemOrderDetailInventoryBean>) :
    BaseRecyclerAdapter<ItemOrderDetailInventoryBean>(list) {

    override fun getLayoutId(position: Int): Int = R.layout.item_inventory_source

    override fun onBindItem(holder: BaseViewHolder, item: ItemOrderDetailInventoryBean, position: Int) {
        holder.setText(R.id.item_name, item.emName)
            .setText(R.id.item_factory, item.branchFactory)
            .setTextColor(R.id.item_name, if (item.isSelect) Color.parseColor("#00FEFE") else Color.WHITE)
    }
}
