/*
 * Exposes the total number of resource records as LiveData and the records themselves as a paging
 * flow, both using the same three filter strings.
 */
package com.minevik.hosekeeper.model

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.cachedIn
import com.minevik.hosekeeper.netUtils.MainPresenter

class SourceViewModel : ViewModel() {
    val total = MutableLiveData<Int>()

    suspend fun getCount(
        inventoryType: String,
        technologyType: String,
        process: String
    ) {
        // Only total is read from page 1; if data is null, total keeps its previous value.
        // total.value is set directly, so the caller must be on the main thread.
        val result = MainPresenter.getResourceList(
            inventoryType,
            technologyType,
            process,
            1
        )
        val dataBean = result.data
        dataBean?.let {
            total.value = it.total
        }
    }


    /**
     * Each call builds a new Pager. The factory creates a fresh SourcePagingSource on every
     * invalidation, and cachedIn keeps loaded pages alive for viewModelScope.
     */
    fun getSourcePagingData(
        inventoryType: String,
        technologyType: String,
        process: String
    ) = Pager(
        config = PagingConfig(
            pageSize = 20,
            initialLoadSize = 20
        ),
        pagingSourceFactory = { SourcePagingSource(inventoryType, technologyType, process) }
    ).flow.cachedIn(viewModelScope)
}
