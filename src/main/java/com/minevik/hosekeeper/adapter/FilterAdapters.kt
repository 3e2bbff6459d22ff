/*
 * Three adapters over the filter beans share the item_filter layout and one bind helper. The
 * helper writes the label and picks the text and background colours from the selection flag.
 */
package com.minevik.hosekeeper.adapter

import androidx.core.content.ContextCompat
import com.minevik.hosekeeper.bean.ItemFilterProcessBean
import com.minevik.hosekeeper.bean.ItemFilterShopBean
import com.minevik.hosekeeper.bean.ItemFilterSourceTypeBean
import com.minevik.manager315.R

/**
 * The chips of the filter panels (source type, shop, process): one text each, the chosen one
 * (isSelect) in the highlight colours.
 */
private fun BaseViewHolder.bindChip(text: String, selected: Boolean) {
    val context = itemView.context
    // Both colours are set on every bind from the row's context, so a recycled row never keeps an
    // earlier row's highlight.
    setText(R.id.item_text, text)
        .setTextColor(R.id.item_text, ContextCompat.getColor(context, if (selected) R.color.filter_text_selected else R.color.filter_text_normal))
        .setBackgroundColor(ContextCompat.getColor(context, if (selected) R.color.filter_item_selected else R.color.filter_item_normal))
}

/**
 * The adapters only read isSelect. To move a selection, the caller changes the flags and notifies.
 */
class SourceTypeAdapter(list: ArrayList<ItemFilterSourceTypeBean>) : BaseRecyclerAdapter<ItemFilterSourceTypeBean>(list) {
    override fun getLayoutId(position: Int) = R.layout.item_filter

    override fun onBindItem(holder: BaseViewHolder, item: ItemFilterSourceTypeBean, position: Int) =
        holder.bindChip(item.name, item.isSelect)
}

class ShopAdapter(list: ArrayList<ItemFilterShopBean>) : BaseRecyclerAdapter<ItemFilterShopBean>(list) {
    override fun getLayoutId(position: Int) = R.layout.item_filter

    override fun onBindItem(holder: BaseViewHolder, item: ItemFilterShopBean, position: Int) =
        holder.bindChip(item.name, item.isSelect)
}

/**
 * Unlike the other two, this adapter takes its label from the process field rather than name.
 */
class ProcessAdapter(list: ArrayList<ItemFilterProcessBean>) : BaseRecyclerAdapter<ItemFilterProcessBean>(list) {
    override fun getLayoutId(position: Int) = R.layout.item_filter

    override fun onBindItem(holder: BaseViewHolder, item: ItemFilterProcessBean, position: Int) =
        holder.bindChip(item.process, item.isSelect)
}
