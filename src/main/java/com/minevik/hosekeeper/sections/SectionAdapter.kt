package com.minevik.hosekeeper.sections

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView
import com.minevik.hosekeeper.adapter.BaseViewHolder

/**
 * A RecyclerView adapter of sections, each a header row followed by its item rows. Subclasses give
 * the counts, the layouts and the binding; notifyDataChanged() recounts after the data changed.
 */
abstract class SectionAdapter : RecyclerView.Adapter<BaseViewHolder>() {

    /** per adapter position: section index and item index (-1 for the header) */
    private val positions = ArrayList<Pair<Int, Int>>()

    @LayoutRes
    abstract fun getSectionHeaderLayoutId(sectionIndex: Int): Int

    @LayoutRes
    abstract fun getSectionItemLayoutId(sectionIndex: Int): Int

    abstract fun getSectionItemCount(sectionIndex: Int): Int

    abstract fun getSectionCount(): Int

    abstract fun onBindSectionHeader(holder: BaseViewHolder, sectionIndex: Int, itemIndex: Int)

    abstract fun onBindItem(holder: BaseViewHolder, sectionIndex: Int, itemIndex: Int, globalIndex: Int)

    private fun recount() {
        positions.clear()
        for (s in 0 until getSectionCount()) {
            positions.add(s to -1)
            for (i in 0 until getSectionItemCount(s)) positions.add(s to i)
        }
    }

    fun notifyDataChanged() {
        recount()
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        if (positions.isEmpty() && getSectionCount() > 0) recount()
        return positions.size
    }

    override fun getItemViewType(position: Int): Int {
        val (s, i) = positions[position]
        return if (i < 0) getSectionHeaderLayoutId(s) else getSectionItemLayoutId(s)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder =
        BaseViewHolder(LayoutInflater.from(parent.context).inflate(viewType, parent, false))

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val (s, i) = positions[position]
        if (i < 0) onBindSectionHeader(holder, s, i) else onBindItem(holder, s, i, position)
    }
}
