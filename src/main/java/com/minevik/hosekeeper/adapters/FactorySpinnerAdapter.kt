package com.minevik.hosekeeper.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.minevik.hosekeeper.bean.ItemTicketFactoryBean
import com.minevik.manager315.R

/**
 * Spinner rows of the factories (their dictValue). The item id is the position, because the screen
 * reads the selected factory back with selectedItemId as an index into the same list.
 */
class FactorySpinnerAdapter(
    context: Context,
    private val list: ArrayList<ItemTicketFactoryBean>
) : BaseAdapter() {
    private val inflater = LayoutInflater.from(context)

    override fun getCount(): Int = list.size

    override fun getItem(position: Int): ItemTicketFactoryBean = list[position]

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View =
        bind(R.layout.item_fault_spinner, position, convertView, parent)

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View =
        bind(R.layout.item_fault_spinner_dropdown, position, convertView, parent)

    private fun bind(layout: Int, position: Int, convertView: View?, parent: ViewGroup): View {
        val view = (convertView ?: inflater.inflate(layout, parent, false)) as TextView
        view.text = list[position].dictValue
        return view
    }
}
