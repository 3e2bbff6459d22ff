/*
 * Supplies pages of Record from MainPresenter.getResourceList, filtered by the three constructor
 * strings, with pages numbered from 1. Returning null from getRefreshKey makes every refresh start
 * again at page 1.
 */
package com.minevik.hosekeeper.model

import androidx.paging.PagingSource
import androidx.paging.PagingState
import com.minevik.hosekeeper.bean.Record
import com.minevik.hosekeeper.netUtils.MainPresenter

class SourcePagingSource(
    val inventoryType: String,
    val technologyType: String,
    val process: String
) : PagingSource<Int, Record>() {
    override fun getRefreshKey(state: PagingState<Int, Record>): Int? {
        return null
    }

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, Record> {
        return try {
            // The initial load and every refresh have a null key, so both start at page 1.
            val currentPage = params.key ?: 1
            // This is initialLoadSize on the first load and pageSize afterwards; both are 20 in
            // SourceViewModel, so page numbers map to fixed offsets.
            val pageSize = params.loadSize
            val result = MainPresenter.getResourceList(
                inventoryType,
                technologyType,
                process,
                currentPage,
                pageSize
            )
            if (result.success) {
                val dataBean = result.data
                val data = dataBean?.records ?: ArrayList()
                // Page 3 gives prevKey 2, and page 1 gives null so no earlier page is requested.
                val preKey = if (currentPage > 1) currentPage - 1 else null

                // A short but non-empty last page still asks for one more page; that request
                // returns empty and ends paging.
                val nextKey = if (data.isNotEmpty()) currentPage + 1 else null
                LoadResult.Page(data = data, prevKey = preKey, nextKey = nextKey)
            } else {
                LoadResult.Error(Throwable(message = result.msg))
            }
        } catch (e: Exception) {
            LoadResult.Error(e)
        }
    }

}
