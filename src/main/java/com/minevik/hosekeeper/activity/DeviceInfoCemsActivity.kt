/*
 * Shows one device's details and a line chart of its monitored items for one day. The device
 * number comes from a stored preference and the date starts as today. initData fetches both
 * through MainPresenter.getCemsInfo on the IO dispatcher, then either fills the text fields and
 * chart or shows the error state with the server message. Picking a date stores it, shows the
 * loading dialog and calls initData again; onRetry also calls it. The chart's axes and formatters
 * are set once in initView, and showChartData rebuilds its lines on each result.
 */
package com.minevik.hosekeeper.activity

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import com.minevik.hosekeeper.delegate.ViewBindingProperty
import com.minevik.hosekeeper.activity.base.BaseActivity
import com.minevik.hosekeeper.bean.CemsInfoBean
import com.minevik.hosekeeper.bean.ItemMapBean
import com.minevik.hosekeeper.bean.enumeration.DeviceStateEnum
import com.minevik.hosekeeper.netUtils.MainPresenter
import com.minevik.hosekeeper.view.MyMulitMarkerView
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.minevik.hosekeeper.databinding.ActivityDeviceInfoCemsBinding
import kotlinx.coroutines.Dispatchers
import com.minevik.hosekeeper.utils.ChartColors
import com.minevik.hosekeeper.utils.DateUtils
import com.minevik.hosekeeper.utils.preference
import com.minevik.hosekeeper.utils.toast
import com.minevik.hosekeeper.widget.DatePicker

class DeviceInfoCemsActivity : BaseActivity() {

    /**
     * Read from the "deviceNo" preference with an empty default, and sent to getCemsInfo
     * unchanged.
     */
    private val deviceNo:String by preference("deviceNo", "")

    private val binding by ViewBindingProperty(ActivityDeviceInfoCemsBinding::class.java, this)

    /**
     * Holds the date in yyyy-MM-dd form; it is sent as the query date and given back to the picker
     * as its preselected day.
     */
    private var selectedDate = ""

    /** The running load; a new date cancels it, so an older answer can't replace the newer one. */
    private var loadJob: Job? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initActionBar("设备详情")
        selectedDate = DateUtils.format(System.currentTimeMillis(), "yyyy-MM-dd")
        binding.tvDate.text = selectedDate
        initView()
        // The loading state stays until the result path calls showSuccess or showError.
        showLoading()
        initListener()
        initData()
    }

    override fun onRetry() {
        super.onRetry()
        initData()
    }
    
    override fun initView() {
        super.initView()
        binding.chart.run {
            setNoDataText("暂无数据")
            setNoDataTextColor(Color.WHITE)
            setExtraOffsets(5f, 0f, 0f, 10f)

            description.isEnabled = false
            setScaleEnabled(false)
            setDragEnabled(false)
            animateX(1000)
            setDragXEnabled(true)
            setDragYEnabled(true)

            legend.run {
                horizontalAlignment = Legend.LegendHorizontalAlignment.LEFT
                verticalAlignment = Legend.LegendVerticalAlignment.TOP
                textColor = Color.WHITE
                setWordWrapEnabled(true)
            }
            val xAxis = this.xAxis.apply {
                position = XAxis.XAxisPosition.BOTTOM
                textColor = Color.WHITE
                setDrawGridLines(false)
                // Axis labels stay at least 5 x units apart, in whatever unit DateUtils.parse
                // returns.
                setGranularity(5f)
            }
            axisLeft.run {
                setAxisMinimum(0f)
                textColor = Color.WHITE
                setDrawGridLines(false)
            }
            // The right axis is fully hidden because every dataset binds to the left axis.
            axisRight.apply {
                setDrawGridLines(false)
                setDrawAxisLine(false)
                setDrawLabels(false)
            }
            // X values are times from DateUtils.parse and are shown as HH:mm.
            xAxis.valueFormatter = TimeAxisFormatter()
            axisLeft.valueFormatter = ValueAxisFormatter()
        }

    }

    override fun initListener() {
        super.initListener()

        binding.tvQuery.setOnClickListener {
            this.showDatePicker()
        }
    }

    override fun initData() {
        super.initData()
        loadJob?.cancel()
        loadJob = launch {
            // Only the fetch runs on IO; the code after it resumes on this activity's coroutine
            // scope, where the views are touched.
            val result = withContext(Dispatchers.IO) {
                MainPresenter.getCemsInfo(deviceNo, selectedDate)
            }
            // A success with null data shows nothing new but still reaches showSuccess. Any
            // exception thrown while filling the views is printed and swallowed, so the success
            // state still follows.
            if (result.success) {
                try {
                    result.data?.run {
                        showDeviceInfo(this)
                        showChartData(this.listMap)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                showSuccess()
                loadingDialog.cancelAfterDelay()
            } else {
                showError()
                loadingDialog.cancelAfterDelay()
                toast(result.msg)
            }
        }
    }

    private fun showDeviceInfo(cemsInfo: CemsInfoBean) {
        binding.tvDeviceName.text = cemsInfo.deviceName
        binding.tvDeviceNo.text = cemsInfo.deviceNo
        binding.tvDeviceModel.text = cemsInfo.lastTypeName
        // The enum lookup supplies both the status label and its text color.
        val status = DeviceStateEnum.getTypeFromValue(cemsInfo.realStatus)
        binding.tvDeviceStatus.text = status.desc
        binding.tvDeviceStatus.setTextColor(status.color)
        // This time is the phone's clock when the answer arrives, not a time taken from the
        // response.
        val updateTime = DateUtils.format(System.currentTimeMillis(), "yyyy-MM-dd HH:mm")
        binding.tvUpdateTime.text = "更新时间：$updateTime"
    }


    /**
     * 创建日期选择器
     */
    private fun showDatePicker() {
        //时间选择器  
        DatePicker.Builder(this) { year, month, day, dateDesc ->
            this.selectedDate = dateDesc
            // Of the picker's values only dateDesc is kept, and it becomes the next query date.
            binding.tvDate.text = dateDesc
            // The dialog is shown here because showLoading in onCreate covers only the first load.
            loadingDialog.show()
            initData()
        }.confirmText("确定").cancelText("取消")
            .confirmColor(Color.parseColor("#2d72f1")).showDayMonthYear(false)
            .maxYear(2050)
            .textSize(14)
            .selectedDate(selectedDate)
            .build().show(this)
    }

    @SuppressLint("SetTextI18n")
    private fun showChartData(listMap: ArrayList<ItemMapBean>?) {
        // The chart is cleared before the empty check, so a null or empty list leaves the no-data
        // text instead of the previous day's lines.
        binding.chart.clear()
        if (listMap.isNullOrEmpty()) return

        // 初始化数据集列表  
        val dataSets = ArrayList<ILineDataSet>()

        // 遍历每个监测项目，构建数据集  
        listMap.forEachIndexed { index, cemsItem ->
            // 构建折线数据点  
            val entries = ArrayList<Entry>()
            // Null values are dropped here, so the !! below cannot throw. An item whose list is
            // null still gets an empty line and a legend entry.
            cemsItem.list?.filter { it.value != null }?.forEach { data ->
                // 将时间转换为浮点数（以秒为单位）  
                val time = DateUtils.parse(data.time, "yyyy-MM-dd HH:mm").toFloat()
                entries.add(Entry(time, data.value!!.toFloat()))
            }
            // 创建数据集  
            val dataSet = LineDataSet(entries, "${cemsItem.name}(${cemsItem.unit})")
            dataSet.axisDependency = YAxis.AxisDependency.LEFT
            dataSet.setDrawValues(false)
            dataSet.setDrawCircles(false)
            dataSet.mode = LineDataSet.Mode.CUBIC_BEZIER // 设置平滑曲线  
            // The item at position i takes the i-th color string from ChartColors.colors().
            dataSet.setColor(Color.parseColor(ChartColors.colors()[index])) // 设置颜色

            // 添加到数据集列表  
            dataSets.add(dataSet)
        }

        // 设置标记视图  
        binding.chart.marker = MyMulitMarkerView(this).apply {
            // The marker gets the chart reference so it can place itself on that chart.
            chartView = binding.chart
        }
        // 创建LineData对象并设置到图表  
        val lineData = LineData(dataSets)
        binding.chart.data = lineData
        // Calling notifyDataSetChanged after assigning the data makes the chart recompute its axis
        // ranges from the new lines.
        binding.chart.notifyDataSetChanged()
        // 执行动画  
        binding.chart.animateX(1000)
    }
}
