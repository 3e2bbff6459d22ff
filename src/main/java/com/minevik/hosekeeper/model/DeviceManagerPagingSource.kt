/*
 * Loads device records for one category, status and type filter page by page through
 * MainPresenter.getDeviceList, using 1-based page numbers as keys. A failed response or any thrown
 * exception becomes LoadResult.Error. Refresh always restarts at page 1.
 */
package com.minevik.hosekeeper.model

import androidx.paging.PagingSource
import androidx.paging.PagingState
import com.minevik.hosekeeper.bean.DeviceRecord
import com.minevik.hosekeeper.netUtils.MainPresenter

class DeviceManagerPagingSource(
    val categoryCode: Int,
    val status: Int,
    val typeId: String
) : PagingSource<Int, DeviceRecord>() {

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, DeviceRecord> {
        return try {
            // 获取当前页码，第一次加载时为null，需要设置为初始页码1
            val currentPage = params.key ?: 1
            // loadSize is initialLoadSize on the first load and pageSize after that; both are 20,
            // so page numbers map to the same record ranges.
            val pageSize = params.loadSize

            val response = MainPresenter.getDeviceList(
                categoryCode = categoryCode,
                status = status,
                typeId = typeId,
                pageNo = currentPage,
                pageSize = pageSize
            )

            if (response.success) {
                // A null data object or null record list is treated as an empty page.
                val data = response.data?.records ?: ArrayList()
                val prevKey = if (currentPage > 1) currentPage - 1 else null
                // With pages = 3, page 2 gives nextKey 3 and page 3 gives null; an empty page
                // stops paging whatever pages says. response.data is non-null whenever data is not
                // empty.
                val nextKey = if (data.isNotEmpty() && response.data!!.pages > currentPage) {
                    currentPage + 1
                } else {
                    null
                }

                LoadResult.Page(
                    data = data,
                    prevKey = prevKey,
                    nextKey = nextKey
                )
            } else {
                LoadResult.Error(Throwable(response.msg))
            }
        } catch (e: Exception) {
            LoadResult.Error(e)
        }
    }

    /**
     * A null key reaches load as params.key == null, which it maps to page 1.
     */
    override fun getRefreshKey(state: PagingState<Int, DeviceRecord>): Int? {
        // 刷新时从第一页开始
        return null
    }
}
