/*
 * Shows one device's details and a paged list of its event records for a chosen date range, both
 * filled from one paged request. onCreate builds the list and its header, wires refresh, load-more
 * and the date picker, then loads page 1. Every later load goes through initData, which reads the
 * shared pageIndex, startDate and endDate. Choosing dates opens a start picker and then an end
 * picker, and only confirming the end date resets paging and reloads. initView must run before
 * initListener, because the listener uses headerBinding.
 */
package com.minevik.hosekeeper.activity

import android.graphics.Color
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.minevik.hosekeeper.delegate.ViewBindingProperty
import com.minevik.hosekeeper.activity.base.BaseActivity
import com.minevik.hosekeeper.bean.DeviceWpEventBean
import com.minevik.hosekeeper.bean.DeviceWpInfoBean
import com.minevik.hosekeeper.bean.enumeration.DeviceStateEnum
import com.minevik.hosekeeper.netUtils.MainPresenter
import com.minevik.manager315.R
import com.minevik.hosekeeper.adapter.DeviceWpAdapter
import com.scwang.smart.refresh.layout.api.RefreshLayout
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.minevik.hosekeeper.databinding.ActivityDeviceInfoWpBinding
import com.minevik.hosekeeper.databinding.DeviceWpHeaderBinding
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.minevik.hosekeeper.utils.DateUtils
import com.minevik.hosekeeper.utils.preference
import com.minevik.hosekeeper.utils.ToastUtils
import com.minevik.hosekeeper.utils.hide
import com.minevik.hosekeeper.utils.show
import com.minevik.hosekeeper.widget.DatePicker

class DeviceInfoWpActivity:BaseActivity(){
    private val deviceNo by preference("deviceNo", "")
    private val binding by ViewBindingProperty(ActivityDeviceInfoWpBinding::class.java, this)
    /**
     * Holds the page the server last reported as current, or 0 before any load. initData asks for
     * pageIndex+1, so setting it to 0 makes the next load fetch page 1.
     */
    private var pageIndex:Int=0
    private var startDate:String=""
    private var endDate:String=""
    /**
     * The adapter is built on this list and the list is changed in place, so notifyDataSetChanged
     * is enough to show new rows.
     */
    private val records= arrayListOf<DeviceWpEventBean>()
    private lateinit var wpAdapter:DeviceWpAdapter

    private lateinit var headerBinding:DeviceWpHeaderBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_device_info_wp)
        initActionBar("设备详情")
        // The content stays hidden until initData shows it after the first response, whether or
        // not that response succeeded.
        binding.root.hide(false)
        initView()
        initListener()
        pageIndex=0
        initData()
    }

    override fun initView() {
        super.initView()
        // The default range is yesterday to today. 1000*60*60*24 is 86,400,000 ms, which fits in
        // Int before it is subtracted from the Long time.
        startDate=DateUtils.format(System.currentTimeMillis()-1000*60*60*24, "yyyy-MM-dd")
        endDate=DateUtils.format(System.currentTimeMillis(), "yyyy-MM-dd")
        binding.recyclerView.layoutManager= LinearLayoutManager(this)
        wpAdapter= DeviceWpAdapter(records)
        binding.recyclerView.adapter=wpAdapter

        headerBinding= DeviceWpHeaderBinding.inflate(layoutInflater)
        //添加头部
        wpAdapter.addHeaderView(headerBinding.root)
        // Keeps the header, with its device info and dates, visible when the list is empty.
        wpAdapter.setHeaderWithEmptyEnable(true)
        headerBinding.tvStartDate.text=startDate
        headerBinding.tvEndDate.text=endDate
    }

    override fun initListener() {
        super.initListener()
        binding.refreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener{
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // pageIndex is left as it is, so this asks for the page after the last one loaded.
                initData()
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                pageIndex=0
                initData()
            }

        })
        headerBinding.layoutDate.setOnClickListener {
            showStartDatePicker()
        }
    }

    override fun initData() {
        super.initData()
        launch {
            loadingDialog.show()
            val response=withContext(Dispatchers.IO){
                // Pages hold 20 records. For example, after page 2 has loaded, pageIndex is 2 and
                // this requests page 3.
                MainPresenter.getWpDeviceInfo(deviceNo,startDate, endDate,pageIndex+1,20)
            }
            loadingDialog.cancelAfterDelay()
            binding.root.show()
            if(response.success){
                response.data?.let {
                    initActionBar(it.deviceName)
                    bindDeviceInfo(it)
                    it.intelligentClosedLoopModelPage.apply {
                        pageIndex=this.current
                        // 第一页时清空已有列表
                        if(pageIndex<=1){
                            this@DeviceInfoWpActivity.records.clear()
                        }
                        // Inside apply, this.records is the page's records, so the activity's own
                        // list needs the qualified name.
                        this@DeviceInfoWpActivity.records.addAll(this.records)

                        wpAdapter.setUseEmpty(true)
                        wpAdapter.notifyDataSetChanged()

                        binding.refreshLayout.finishRefresh()
                        // The third argument marks the end of the data. For example, current 3 of
                        // 3 pages turns off load-more until resetNoMoreData is called.
                        binding.refreshLayout.finishLoadMore(0,true, pageIndex>=this.pages)
                    }
                }
            }else{
                // On failure the list and pageIndex are left unchanged, so a retry asks for the
                // same page.
                binding.refreshLayout.finishRefresh(false)
                binding.refreshLayout.finishLoadMore(false)
                ToastUtils.show(this@DeviceInfoWpActivity, response.msg)
            }
        }
    }

    private fun bindDeviceInfo(bean:DeviceWpInfoBean){
        headerBinding.tvDeviceName.text = bean.deviceName
        headerBinding.tvDeviceNo.text = bean.deviceNo
        headerBinding.tvLastType.text = bean.lastTypeName

        // The status text and color come from the enum entry matched to realStatus.
        DeviceStateEnum.getTypeFromValue(bean.realStatus).let {
            headerBinding.tvStatus.text = it.desc
            headerBinding.tvStatus.setTextColor(it.color)
        }
        // The time shown is the phone's clock when the header is bound, not a value from the
        // response.
        headerBinding.tvUpdateTime.text="更新时间："+DateUtils.format(System.currentTimeMillis(),"yyyy-MM-dd HH:mm")
    }

    private fun showStartDatePicker(){
        DatePicker.Builder(this) { _, _, _, dateDesc ->
            startDate=dateDesc
            headerBinding.tvStartDate.text=dateDesc
            // The start date is stored at once. If the end picker is then cancelled, the new start
            // date is shown but not loaded until the next refresh.
            showEndDatePicker()
        }.let {
            it.confirmText("确定")
                .cancelText("取消").confirmColor(Color.parseColor("#2d72f1")).showDayMonthYear(false)
                .maxYear(2050).textSize(14).selectedDate(startDate)
                .title("选择开始时间")
        }.build().show(this)
    }

    private fun showEndDatePicker(){
        DatePicker.Builder(this) { _, _, _, dateDesc ->
            endDate=dateDesc
            headerBinding.tvEndDate.text=dateDesc
            pageIndex=0
            // Clears a no-more-data flag left by an earlier last page, so load-more works for the
            // new range.
            binding.refreshLayout.resetNoMoreData()
            initData()
        }.let {
            it.confirmText("确定")
                .cancelText("取消").confirmColor(Color.parseColor("#2d72f1")).showDayMonthYear(false)
                .maxYear(2050).textSize(14).selectedDate(endDate)
                .title("选择结束时间")
        }.build().show(this)
    }
}
