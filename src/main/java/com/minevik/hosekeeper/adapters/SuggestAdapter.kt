/*
 * Binds each suggestion String into item_suggest_text of item_suggest; every row uses the same
 * layout and so has the same view type.
 */
package com.minevik.hosekeeper.adapters

import com.minevik.hosekeeper.adapter.BaseRecyclerAdapter
import com.minevik.hosekeeper.adapter.BaseViewHolder
import com.minevik.manager315.R

/** One text row per suggestion sentence. */
class SuggestAdapter(list: ArrayList<String>) : BaseRecyclerAdapter<String>(list) {

    override fun getLayoutId(position: Int): Int = R.layout.item_suggest

    override fun onBindItem(holder: BaseViewHolder, item: String, position: Int) {
        holder.setText(R.id.item_suggest_text, item)
    }
}
