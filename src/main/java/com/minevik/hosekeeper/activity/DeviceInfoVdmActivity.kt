/*
 * Shows one device's data for a chosen day: a header and two line charts. onCreate sets
 * selectedDate to today, configures the charts, wires the date button and calls initData. initData
 * fetches on Dispatchers.IO and passes the result to showVdmInfo, showImageChart and
 * showItemCharts. The date picker and onRetry both rerun initData with selectedDate. Each chart is
 * cleared before it is refilled, so a new fetch replaces the old lines.
 */
package com.minevik.hosekeeper.activity

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import com.minevik.hosekeeper.activity.base.BaseActivity
import com.minevik.hosekeeper.bean.ItemMapBean
import com.minevik.hosekeeper.bean.ItemVdmImgBean
import com.minevik.hosekeeper.bean.VdmInfoBean
import com.minevik.hosekeeper.databinding.ActivityDeviceInfoVdmBinding
import com.minevik.hosekeeper.netUtils.MainPresenter
import com.minevik.hosekeeper.view.MyMulitMarkerView
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.minevik.hosekeeper.widget.DatePicker
import com.minevik.hosekeeper.utils.DateUtils
import com.minevik.hosekeeper.utils.gone
import com.minevik.hosekeeper.utils.chartColors
import com.minevik.hosekeeper.utils.preference
import com.minevik.hosekeeper.utils.toast
import com.minevik.hosekeeper.utils.visible
import com.minevik.hosekeeper.delegate.ViewBindingProperty

/**
 * 显示vdm设备
 */
class DeviceInfoVdmActivity : BaseActivity() {
    /**
     * Device number read through the preference delegate under the key deviceNo, or empty if
     * unset; it is both the query key for the fetch and the number shown in the header.
     */
    private val deviceNo by preference("deviceNo", "")
    private val binding by ViewBindingProperty(ActivityDeviceInfoVdmBinding::class.java, this)
    /**
     * Day in yyyy-MM-dd form as set in onCreate, or the picker's desc string afterwards; initData
     * builds its start and end times from it.
     */
    private var selectedDate = ""

    @SuppressLint("SetTextI18n")
    private fun showVdmInfo(bean: VdmInfoBean) {
        binding.deviceNameText.text = bean.deviceName
        binding.deviceNoText.text = deviceNo
        // The time shown is the device clock at the moment the result is displayed, not a time
        // taken from the response.
        binding.updateTimeText.text = "更新时间：${DateUtils.format(System.currentTimeMillis(), "yyyy-MM-dd HH:mm")}"
    }

    private fun showDatePicker() {
        // The callback stores the picked day, shows it, opens the loading dialog and refetches;
        // initData closes the dialog again on both outcomes.
        DatePicker.Builder(this@DeviceInfoVdmActivity) { year, month, day, desc ->
            selectedDate = desc
            binding.dateText.text = desc
            loadingDialog.show()
            initData()
        }.setSubmitText("确定")
            .setCancelText("取消").setTitleColor(Color.parseColor("#2d72f1")).setTwoLabel(false).setYearFrom(2050)
            .setTextSize(14).setDefaultDate(selectedDate).build().show(this)
    }

    /**
     * 显示线图
     */
    @SuppressLint("SetTextI18n")
    private fun showItemCharts(list: ArrayList<ItemMapBean>?) {
        // Clearing first drops the previous day's series, so an empty result never leaves stale
        // lines on screen.
        binding.itemLineChart.clear()

        // A null or empty list hides the whole group instead of leaving an empty chart.
        if (list.isNullOrEmpty()) {
            binding.otherLineGroup.gone()
            return
        }
        binding.otherLineGroup.visible()

        val dataSets = arrayListOf<ILineDataSet>()
        // The index picks the series colour, so chartColors() needs an entry for every series index or
        // parseColor fails.
        list.forEachIndexed { index, subListBean ->
            val values: ArrayList<Entry> = ArrayList()
            // Points with a null value are dropped here, which is what lets the value be unwrapped
            // with !! below; a series whose points are all null still gets a line set with no
            // entries.
            subListBean.list?.filter { it.value != null }?.forEach {
                // The x value is seconds from DateUtils' base stored as a Float, which is what
                // TimeAxisFormatter reads back.
                values.add(
                    Entry(
                        DateUtils.parse(it.time, "yyyy-MM-dd HH:mm"), it.value!!.toFloat()
                    )
                )
            }

            // The legend label is the name followed by the unit in brackets, e.g. name Pressure
            // and unit MPa give Pressure(MPa).
            val title = subListBean.name + "(" + subListBean.unit + ")"

            val set1 = LineDataSet(values, title)

            set1.axisDependency = YAxis.AxisDependency.LEFT
            set1.setDrawValues(false)
            set1.setDrawCircles(false)

            set1.mode = LineDataSet.Mode.CUBIC_BEZIER


            set1.setColor(Color.parseColor(chartColors()[index]))

            dataSets.add(set1)
        }
        binding.itemLineChart.marker = MyMulitMarkerView(this).also { it.chartView = binding.itemLineChart }

        val data = LineData(dataSets)
        binding.itemLineChart.data = data
        // notifyDataSetChanged makes the chart recompute its ranges from the new data before
        // animateX redraws it over 1000 ms.
        binding.itemLineChart.notifyDataSetChanged()
        binding.itemLineChart.animateX(1000)
    }

    /**
     * 显示图像数据线图
     */
    private fun showImageChart(list: ArrayList<ItemVdmImgBean>?) {
        binding.imageLineChart.clear()

        // Unlike the item charts, an empty list leaves the chart visible; after clear it shows its
        // no-data text.
        if (list.isNullOrEmpty()) return

        val values: ArrayList<Entry> = ArrayList()

        // Any double space in createTime is collapsed to one before parsing with a seconds
        // pattern, and a null value plots as 0. If one entry fails to parse, the loop stops there
        // and the chart is drawn with the points added before it.
        try {
            list.forEach {
                values.add(
                    Entry(
                        DateUtils.parse(
                            it.createTime.replace(
                                "  ",
                                " "
                            ), "yyyy-MM-dd HH:mm:ss"
                        ), it.value?.toFloat() ?: 0f
                    )
                )
            }
        }catch (e:Exception){
            println("===" + e.localizedMessage)
            e.printStackTrace()
        }

        val set1 = LineDataSet(values, "")
        set1.axisDependency = YAxis.AxisDependency.LEFT
        set1.setDrawValues(false)
        set1.setDrawCircles(false)

        set1.mode = LineDataSet.Mode.CUBIC_BEZIER


        set1.setColor(Color.parseColor(chartColors()[0]))

        binding.imageLineChart.marker = MyMulitMarkerView(this).also { it.chartView = binding.imageLineChart }

        val data = LineData(listOf(set1))
        binding.imageLineChart.data = data
        binding.imageLineChart.notifyDataSetChanged()
        binding.imageLineChart.animateX(1000)
    }

    override fun initData() {
        super.initData()
        // ExceptionLogger is the coroutine's exception handler, so an exception thrown by the
        // fetch is only printed and neither branch below runs.
        launch(ExceptionLogger(CoroutineExceptionHandler)) {
            val bean = withContext(Dispatchers.IO) {
                // The day is requested as the range selectedDate +00:00:00 to selectedDate
                // +23:59:59, with a literal space and plus sign between the date and the time.
                MainPresenter.getVdmInfo(
                    deviceNo,
                    startTime = "$selectedDate +00:00:00",
                    endTime = "$selectedDate +23:59:59"
                )
            }
            if (bean.success) {
                // Display errors are caught so that showSuccess and the dialog dismissal still
                // run; a null data field skips all three display calls but still counts as
                // success.
                try {
                    bean.data?.let {
                        showVdmInfo(it)
                        showImageChart(it.vdmImgList)
                        showItemCharts(it.assembleData)
                    }

                } catch (e: Exception) {
                    e.printStackTrace()
                }
                showSuccess()
                loadingDialog.cancelAfterDelay()
            } else {
                // On failure the charts keep what they showed before, and the response message
                // appears as a toast.
                showError()
                loadingDialog.cancelAfterDelay()
                this@DeviceInfoVdmActivity.toast(bean.msg)
            }
        }

    }

    override fun initListener() {
        super.initListener()
        binding.dateSelect.setOnClickListener {
            showDatePicker()
        }
    }

    override fun initView() {
        super.initView()
        // Both charts get the same setup: white labels, no description, a top-left wrapping
        // legend, x labels at the bottom at least 5 units apart, a left axis starting at 0 and a
        // bare right axis.
        with(binding.itemLineChart) {
            setNoDataText("暂无数据")
            setNoDataTextColor(Color.WHITE)
            setExtraOffsets(5f, 0f, 0f, 10f)
            description.setEnabled(false)
            setScaleEnabled(false)
            setDragEnabled(false)
            animateX(1000)
            setDragXEnabled(true)
            setDragYEnabled(true)
            legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT)
            legend.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP)
            legend.setTextColor(Color.WHITE)
            legend.setWordWrapEnabled(true)
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM)
            xAxis.setTextColor(Color.WHITE)
            xAxis.setDrawGridLines(false)
            xAxis.setGranularity(5f)
            axisLeft.setAxisMinimum(0f)
            axisLeft.setTextColor(Color.WHITE)
            axisRight.setDrawGridLines(false)
            axisLeft.setDrawGridLines(false)
            axisRight.setDrawAxisLine(false)
            axisRight.setDrawLabels(false)
            // The image chart below uses TimeAxisFormatter2 instead.
            xAxis.setValueFormatter(TimeAxisFormatter())
        }

        with(binding.imageLineChart) {
            setNoDataText("暂无数据")
            setNoDataTextColor(Color.WHITE)
            setExtraOffsets(5f, 0f, 0f, 10f)
            description.setEnabled(false)
            setScaleEnabled(false)
            setDragEnabled(false)
            animateX(1000)
            setDragXEnabled(true)
            setDragYEnabled(true)
            legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT)
            legend.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP)
            legend.setTextColor(Color.WHITE)
            legend.setWordWrapEnabled(true)
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM)
            xAxis.setTextColor(Color.WHITE)
            xAxis.setDrawGridLines(false)
            xAxis.setGranularity(5f)
            axisLeft.setAxisMinimum(0f)
            axisLeft.setTextColor(Color.WHITE)
            axisRight.setDrawGridLines(false)
            axisLeft.setDrawGridLines(false)
            axisRight.setDrawAxisLine(false)
            axisRight.setDrawLabels(false)

            xAxis.setValueFormatter(TimeAxisFormatter2())
        }

    }


    override fun onRetry() {
        super.onRetry()
        // Retry refetches the day still held in selectedDate.
        initData()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initActionBar("设备详情")
        // selectedDate must be set before initData builds the query range from it, and initView
        // runs first so the charts are configured before any data fills them.
        selectedDate = DateUtils.format(System.currentTimeMillis(), "yyyy-MM-dd")
        binding.dateText.text = selectedDate
        initView()
        showLoading()
        initListener()
        initData()
    }
}
