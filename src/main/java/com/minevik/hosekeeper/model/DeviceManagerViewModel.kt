/*
 * Exposes device records as a paged Flow that builds a fresh DeviceManagerPagingSource with 20
 * records per page for each load session. cachedIn keeps the loaded pages in viewModelScope, so
 * they survive configuration changes for as long as the ViewModel lives.
 */
package com.minevik.hosekeeper.model

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn
import com.minevik.hosekeeper.bean.DeviceRecord
import kotlinx.coroutines.flow.Flow

class DeviceManagerViewModel : ViewModel() {
    private val _loadingState = MutableLiveData<Boolean>()

    /**
     * Every call builds a separate Pager and cache, so calling again with the same filters starts
     * a new list from page 1.
     */
    fun getDevicePagingData(categoryCode: Int, status: Int, typeId: String): Flow<PagingData<DeviceRecord>> {
        return Pager(
            config = PagingConfig(
                pageSize = 20,
                initialLoadSize = 20
            ),
            pagingSourceFactory = {
                DeviceManagerPagingSource(categoryCode, status, typeId)
            }
        ).flow.cachedIn(viewModelScope)
    }
}
