package com.minevik.hosekeeper.activity

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import com.minevik.hosekeeper.activity.base.BaseActivity
import com.minevik.hosekeeper.bean.DeviceDusterInfoBean
import com.minevik.hosekeeper.bean.ItemOtherBean
import com.minevik.hosekeeper.bean.enumeration.DeviceStateEnum
import com.minevik.hosekeeper.databinding.ActivityDeviceInfoDusterBinding
import com.minevik.hosekeeper.netUtils.MainPresenter
import com.minevik.hosekeeper.view.MyMulitMarkerView
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineDataSet
import h1.e_2
import k1.f_2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import util.PreferenceHelper
import util.chartColors
import util.getTimeDate
import util.getTimeStr
import util.hide
import util.show
import util.showToast
import viewbinding.ViewBindingProperty
import java.util.ArrayList

class DeviceInfoDusterActivity :BaseActivity() {
    private val deviceNo by PreferenceHelper("deviceNo", "")
    private val binding by ViewBindingProperty(ActivityDeviceInfoDusterBinding::class.java,this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initActionBar("设备详情")
        // Content stays hidden until a successful response shows it; on failure only the toast
        // appears.
        binding.root.hide(false)
        initView()
        initListener()
        initData()
    }

    override fun initView() {
        super.initView()
        // Defaults to today as "yyyy-MM-dd", the format sent with the request and preselected in
        // the picker.
        selectedDate= getTimeStr(System.currentTimeMillis(), "yyyy-MM-dd")

        binding.selectedDate.text=selectedDate
        binding.lineChart.apply {
            setNoDataText("暂无数据")
            x(5f, 0f, 0f, 10f)
            description.g(false)
            setScaleEnabled(false)
            isDragEnabled = false
            f(1000)
            setDragXEnabled(true)
            setDragYEnabled(true)

            legend.apply {//设置图例
                g(true)
                h(Color.WHITE)
                horizontalAlignment = Legend.LegendHorizontalAlignment.LEFT
                verticalAlignment = Legend.LegendVerticalAlignment.TOP
            }
            xAxis.apply {
                H(5f)
                position = XAxis.XAxisPosition.BOTTOM
                h(Color.WHITE)
                F(false)
            }

            axisLeft.apply {
                D(0f)
                h(Color.WHITE)
            }
            axisRight.F(false)
            axisLeft.F(false)
            axisRight.E(false)
            axisRight.G(false)
            xAxis.K(TimeAxisFormatter())
        }
    }

    override fun initListener() {
        super.initListener()
        binding.dusterLayout.setOnClickListener {
            // 显示年月日选择器
            showDatePicker()
        }
    }
    var selectedDate=""
    fun showDatePicker() {
        y.d_2.b_2(
            this,{_,_,_,dateDesc->
                selectedDate=dateDesc
                binding.selectedDate.text=selectedDate
                initData()
            }
        ).w("确定").v("取消")
            .q(Color.parseColor("#2d72f1")).u(false).s(2050).x(14).r(selectedDate).p()
            .o(this)
    }

    override fun initData() {
        super.initData()
        launch {
            loadingDialog.show()
            // The request runs on IO; the UI updates below run back on the launch context.
            val response = withContext(Dispatchers.IO) {
                MainPresenter.getDeviceDusterInfo(deviceNo,selectedDate)
            }
            // Dismissed before checking success so the dialog closes on both paths.
            loadingDialog.cancelAfterDelay()
            if (response.success) {
                binding.root.show()
                response.data?.let {
                    showDeviceInfo(it)
                    showChart(it.otherList.filter { item ->
                        item.valueList.isNotEmpty()
                    })
                    // Fallback runs only when otherList is null or empty; if it has groups whose
                    // valueLists are all empty, the chart stays empty and startStopList is not
                    // used.
                    if (it.otherList.isNullOrEmpty()) {
                        showChart(it.startStopList.filter { item->
                            item.valueList.isNotEmpty()
                        })
                    }
                }
            }else{
                this@DeviceInfoDusterActivity.showToast(response.msg)
            }
        }
    }
    @SuppressLint("SetTextI18n")
    private fun showDeviceInfo(it:DeviceDusterInfoBean){
        initActionBar(it.deviceName)
        binding.deviceName.text=it.deviceName
        binding.deviceNo.text=it.deviceNo
        binding.deviceType.text=it.lastTypeName

        val status = DeviceStateEnum.getTypeFromValue(it.realStatus)
        binding.deviceStatus.apply {
            text = status.desc
            setTextColor(status.color)
        }
        // Uses the local clock at display time, not a time from the response.
        binding.updateTime.text="更新时间："+ getTimeStr(System.currentTimeMillis(), "yyyy-MM-dd HH:mm")
    }
    @SuppressLint("SetTextI18n")
    private fun showChart(otherList: List<ItemOtherBean>) {
        binding.lineChart.h()
        // An empty list returns here, after the chart call above, so no stale sets are rebuilt.
        if (otherList.isEmpty()) return
        val dataSets = ArrayList<f_2>()
        // 最多显示前两组数据
        otherList.take(2).forEachIndexed { index, item ->
            val entryList = item.valueList.mapNotNull {it->
                it.value?.let { value->
                    Entry(getTimeDate(it.dataTime,"yyyy-MM-dd HH:mm"), value.toFloat())
                }

            }
            // Legend label is "name(unit)".
            val set = LineDataSet(entryList, "${item.valueName}(${item.unit})").apply {
                axisDependency = YAxis.AxisDependency.LEFT
                d1(false)
                W0(false)
                g1(false)
                mode = LineDataSet.Mode.CUBIC_BEZIER
                V0(Color.parseColor(chartColors()[index]))
            }
            dataSets.add(set)
        }
        val lineData = g1.j_2(dataSets)
        binding.lineChart.data =lineData
        binding.lineChart.marker = MyMulitMarkerView(this).apply { chartView = binding.lineChart }
        binding.lineChart.w()
        binding.lineChart.f(1000)
    }

    class TimeAxisFormatter : e_2() {//x轴时间写法
        override fun f( value: Float): String {
            val timestamp = value.toLong()
            getTimeStr(timestamp,"HH:mm")
            return getTimeStr(timestamp, "HH:mm")
        }
    }
}
