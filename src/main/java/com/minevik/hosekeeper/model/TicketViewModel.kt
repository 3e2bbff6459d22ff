/*
 * Fetches work-ticket detail and manager steps, and submits ticket completion, publishing outcomes
 * through LiveData fields for observers. Each suspend method runs its MainPresenter request on the
 * IO dispatcher, then writes results with value after withContext returns, so callers must run
 * these methods in a main-thread coroutine. Detail failures go to errorMsg, and both finish
 * requests report to failMsg.
 */
package com.minevik.hosekeeper.model

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.minevik.hosekeeper.bean.BaseResponseBean
import com.minevik.hosekeeper.bean.ManagerStepBean
import com.minevik.hosekeeper.bean.TicketDetailBean
import com.minevik.hosekeeper.netUtils.MainPresenter
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class TicketViewModel : ViewModel() {
    val deviceNo = MutableLiveData<String>()
    val ticketDetail = MutableLiveData<TicketDetailBean>()
    val errorMsg = MutableLiveData<String>()
    val failMsg = MutableLiveData<String>()
    val successMsg = MutableLiveData<String>()
    val managerSteps = MutableLiveData<BaseResponseBean<ArrayList<ManagerStepBean>>>()
    suspend fun getTicketDetail(workTicketNo: String, state: Int) {
        val result = withContext(Dispatchers.IO) {
            MainPresenter.getTicketDetail(workTicketNo, state)
        }
        if (result.success) {
            val bean = result.data
            // A successful response without data is still reported through errorMsg.
            if (bean == null) {
                errorMsg.value = "暂无数据"
            } else {
                // ticketDetail is set before deviceNo, so a deviceNo observer already sees the new
                // detail.
                ticketDetail.value = bean
                deviceNo.value = bean.deviceNo
            }
        } else {
            errorMsg.value = result.msg
        }
    }

    suspend fun getManagerList(workTicketNo: String) {
        val result = withContext(Dispatchers.IO) {
            MainPresenter.getManagerStepList(workTicketNo)
        }
        // Every response is passed on, failed ones included, so observers must check success
        // themselves.
        managerSteps.value = result
    }

    suspend fun getFinishWorkTicket(
        workTicketNo: String,
        reason: String,
        measure: String,
        fileList: List<File>
    ) {
        val result = withContext(Dispatchers.IO) {
            MainPresenter.getFinishWorkTicket(workTicketNo, reason, measure, fileList)
        }
        if (result.success) {
            successMsg.value = result.data
        } else {
            failMsg.value = result.msg
        }

    }

    /**
     * This method shares successMsg and failMsg with getFinishWorkTicket, so observers cannot tell
     * which request produced a message.
     */
    suspend fun getFinishWorkTicketOther(workTicketNo: String, reason: String, measure: String) {
        val result = withContext(Dispatchers.IO) {
            MainPresenter.getFinishWorkTicketOther(workTicketNo, reason, measure)
        }
        if (result.success) {
            successMsg.value = result.data
        } else {
            failMsg.value = result.msg
        }
    }
}
