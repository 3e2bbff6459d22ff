/*
 * Shows the details and a one-day line chart for the device whose number is stored under the
 * "deviceNo" preference. onCreate hides the root, styles the chart, then initData fetches data for
 * selectedDate on the IO dispatcher and, on success, reveals the root, fills the text fields and
 * draws the series. Choosing a date in the picker rewrites selectedDate and calls initData again.
 * Chart x values come from getTimeDate on each point's dataTime, and TimeAxisFormatter maps them
 * back through DateUtils.millis to an HH:mm label.
 */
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
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.ValueFormatter
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.minevik.hosekeeper.utils.preference
import com.minevik.hosekeeper.utils.chartColors
import com.minevik.hosekeeper.utils.getTimeDate
import com.minevik.hosekeeper.utils.DateUtils
import com.minevik.hosekeeper.utils.getTimeStr
import com.minevik.hosekeeper.widget.DatePicker
import com.minevik.hosekeeper.utils.hide
import com.minevik.hosekeeper.utils.show
import com.minevik.hosekeeper.utils.toast
import com.minevik.hosekeeper.delegate.ViewBindingProperty
import java.util.ArrayList

class DeviceInfoDusterActivity :BaseActivity() {
    /**
     * Read through the preference delegate with an empty default, and sent as the device key in
     * every request.
     */
    private val deviceNo by preference("deviceNo", "")
    private val binding by ViewBindingProperty(ActivityDeviceInfoDusterBinding::class.java,this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initActionBar("设备详情")
        // Kept hidden until a successful response calls show() in initData, so an empty layout is
        // not displayed while loading or after a failure.
        binding.root.hide(false)
        initView()
        initListener()
        initData()
    }

    override fun initView() {
        super.initView()
        // Defaults to today in yyyy-MM-dd, the same format used for the request, the label and the
        // picker's initial selection.
        selectedDate= getTimeStr(System.currentTimeMillis(), "yyyy-MM-dd")

        binding.selectedDate.text=selectedDate
        binding.lineChart.apply {
            setNoDataText("暂无数据")
            setExtraOffsets(5f, 0f, 0f, 10f)
            description.setEnabled(false)
            setScaleEnabled(false)
            isDragEnabled = false
            animateX(1000)
            setDragXEnabled(true)
            setDragYEnabled(true)

            legend.apply {//设置图例
                setEnabled(true)
                setTextColor(Color.WHITE)
                horizontalAlignment = Legend.LegendHorizontalAlignment.LEFT
                verticalAlignment = Legend.LegendVerticalAlignment.TOP
            }
            xAxis.apply {
                // Keeps neighbouring x-axis labels at least 5 x units apart.
                setGranularity(5f)
                position = XAxis.XAxisPosition.BOTTOM
                setTextColor(Color.WHITE)
                setDrawGridLines(false)
            }

            axisLeft.apply {
                setAxisMinimum(0f)
                setTextColor(Color.WHITE)
            }
            axisRight.setDrawGridLines(false)
            axisLeft.setDrawGridLines(false)
            axisRight.setDrawAxisLine(false)
            axisRight.setDrawLabels(false)
            xAxis.setValueFormatter(TimeAxisFormatter())
        }
    }

    override fun initListener() {
        super.initListener()
        binding.dusterLayout.setOnClickListener {
            // 显示年月日选择器
            showDatePicker()
        }
    }
    /**
     * State shared by the label, the picker and the request; initView sets it before the first
     * initData call.
     */
    var selectedDate=""
    fun showDatePicker() {
        DatePicker.Builder(
            this,{_,_,_,dateDesc->
                selectedDate=dateDesc
                binding.selectedDate.text=selectedDate
                initData()
            }
        ).confirmText("确定").cancelText("取消")
            .confirmColor(Color.parseColor("#2d72f1")).showDayMonthYear(false).maxYear(2050).textSize(14).selectedDate(selectedDate).build()
            .show(this)
    }

    override fun initData() {
        super.initData()
        // The request runs on Dispatchers.IO, and the UI updates after withContext run back in the
        // launching coroutine's context.
        launch {
            loadingDialog.show()
            val response = withContext(Dispatchers.IO) {
                MainPresenter.getDeviceDusterInfo(deviceNo,selectedDate)
            }
            // The dialog is dismissed on both success and failure, before the result is checked.
            loadingDialog.cancelAfterDelay()
            if (response.success) {
                binding.root.show()
                response.data?.let {
                    showDeviceInfo(it)
                    // Series with no points are filtered out before drawing.
                    showChart(it.otherList.filter { item ->
                        item.valueList.isNotEmpty()
                    })
                    // startStopList is drawn only when otherList is null or empty. If otherList
                    // has items but every valueList is empty, the chart stays cleared and
                    // startStopList is not used.
                    if (it.otherList.isNullOrEmpty()) {
                        showChart(it.startStopList.filter { item->
                            item.valueList.isNotEmpty()
                        })
                    }
                }
            }else{
                this@DeviceInfoDusterActivity.toast(response.msg)
            }
        }
    }
    @SuppressLint("SetTextI18n")
    private fun showDeviceInfo(bean:DeviceDusterInfoBean){
        initActionBar(bean.deviceName)
        binding.deviceName.text=bean.deviceName
        binding.deviceNo.text=bean.deviceNo
        binding.deviceType.text=bean.lastTypeName

        // Maps the raw realStatus to the enum that supplies both the status text and its colour.
        val status = DeviceStateEnum.getTypeFromValue(bean.realStatus)
        binding.deviceStatus.apply {
            text = status.desc
            setTextColor(status.color)
        }
        // Shows the current clock time in this format, not a time taken from the bean.
        binding.updateTime.text="更新时间："+ getTimeStr(System.currentTimeMillis(), "yyyy-MM-dd HH:mm")
    }
    @SuppressLint("SetTextI18n")
    private fun showChart(otherList: List<ItemOtherBean>) {
        // Clearing first means an empty list leaves the chart blank, showing the no-data text.
        binding.lineChart.clear()
        if (otherList.isEmpty()) return
        val dataSets = ArrayList<ILineDataSet>()
        // 最多显示前两组数据
        otherList.take(2).forEachIndexed { index, item ->
            val entryList = item.valueList.mapNotNull {
                // Points with a null value are dropped rather than drawn as zero. For example,
                // three readings with one null give two entries.
                it.value?.let { value->
                    Entry(getTimeDate(it.dataTime,"yyyy-MM-dd HH:mm"), value.toFloat())
                }

            }
            // The legend label is built as name(unit), e.g. valueName "Pressure" with unit "kPa"
            // gives "Pressure(kPa)".
            val set = LineDataSet(entryList, "${item.valueName}(${item.unit})").apply {
                axisDependency = YAxis.AxisDependency.LEFT
                setDrawFilled(false)
                setDrawValues(false)
                setDrawCircles(false)
                mode = LineDataSet.Mode.CUBIC_BEZIER
                setColor(Color.parseColor(chartColors()[index]))
            }
            dataSets.add(set)
        }
        val lineData = LineData(dataSets)
        binding.lineChart.data =lineData
        // A new marker is created on each redraw and linked to this chart.
        binding.lineChart.marker = MyMulitMarkerView(this).apply { chartView = binding.lineChart }
        binding.lineChart.notifyDataSetChanged()
        binding.lineChart.animateX(1000)
    }

    /**
     * Turns an x value back into a timestamp through DateUtils.millis and prints it as
     * hour:minute.
     */
    class TimeAxisFormatter : ValueFormatter() {//x轴时间写法
        override fun getFormattedValue( value: Float): String {
            val timestamp = DateUtils.millis(value)
            return getTimeStr(timestamp, "HH:mm")
        }
    }
}
