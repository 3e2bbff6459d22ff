/*
 * Supplies the load-state footer of a paged list, with a progress bar while loading and a retry
 * button after an error.
 */
package com.minevik.hosekeeper.adapter.base

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.paging.LoadState
import androidx.paging.LoadStateAdapter
import com.minevik.manager315.R
import com.minevik.hosekeeper.adapter.BaseViewHolder

class FooterAdapter(val retry: () -> Unit)
    : LoadStateAdapter<BaseViewHolder>() {

    override fun onBindViewHolder(holder: BaseViewHolder, loadState: LoadState) {
        // When the state is NotLoading, both views are hidden.
        holder.setVisible(R.id.progress_bar, loadState is LoadState.Loading)
              .setVisible(R.id.retry_button, loadState is LoadState.Error)
    }

    override fun onCreateViewHolder(parent: ViewGroup, loadState: LoadState): BaseViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.footer_item, parent, false)
        val holder = BaseViewHolder(view)
        // The listener is attached once per created holder, not on each bind, and calls the retry
        // lambda supplied by the owner.
        holder.setOnClickListener(R.id.retry_button) {
            retry.invoke()
        }
        return holder
    }
}
