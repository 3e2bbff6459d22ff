/*
 * Loads three sets of map data through MainPresenter on the IO dispatcher and publishes each into
 * its own LiveData field. Each loader switches to IO only for the request. It then sets LiveData
 * values back on the caller's dispatcher, so it must be called from a main-thread coroutine. All
 * three loaders report failures and empty results through the shared message field, so the last
 * one to finish wins.
 */
package com.minevik.hosekeeper.model

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.minevik.hosekeeper.bean.ItemMapMonitorBean
import com.minevik.hosekeeper.bean.MapCustomDataBean
import com.minevik.hosekeeper.netUtils.MainPresenter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class Map2ViewModel : ViewModel() {

    /**
     * Only set when a successful response carries non-null data, so observers keep the previous
     * value otherwise.
     */
    val customerInfo = MutableLiveData<MapCustomDataBean>()
    val message = MutableLiveData<String>()
    val monitors = MutableLiveData<ArrayList<ItemMapMonitorBean>>()
    val governs = MutableLiveData<ArrayList<ItemMapMonitorBean>>()

    suspend fun getMapCustomerInfo() {
        val res = withContext(Dispatchers.IO) {
            MainPresenter.getMapCustomerInfo()
        }
        if (res.success) {
            // A successful response with null data is treated as empty rather than as an error: a
            // fixed message is posted and customerInfo is left unchanged.
            res.data.let {
                if (null == it) {
                    message.value = "暂无数据"
                } else {
                    customerInfo.value = it
                }
            }
        } else {
            message.value = res.msg
        }
    }

    /**
     * Same flow as getMapCustomerInfo, fed by getMapFindSb.
     */
    suspend fun getMapGoverns() {
        val res = withContext(Dispatchers.IO) {
            MainPresenter.getMapFindSb()
        }

        if (res.success) {
            res.data.let {
                if (null == it) {
                    message.value = "暂无数据"
                } else {
                    governs.value = it
                }
            }
        } else {
            message.value = res.msg
        }
    }

    /**
     * Same flow again; monitors and governs share the ItemMapMonitorBean list type but are stored
     * separately.
     */
    suspend fun getMapMonitors() {
        val res = withContext(Dispatchers.IO) {
            MainPresenter.getMapMonitors()
        }
        if (res.success) {
            res.data.let {
                if (null == it) {
                    message.value = "暂无数据"
                } else {
                    monitors.value = it
                }
            }
        } else {
            message.value = res.msg
        }
    }
}
