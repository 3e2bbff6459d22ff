/*
 * Shows one monitoring device's details for a chosen day. It fetches by the stored device type,
 * fills in name, number, state and update time, and draws PM2.5/PM10 or TSP averages on one chart.
 * When the response carries VDM images, it also shows an image viewer tied to a second chart of
 * image points and signal values. Requests run on the IO dispatcher and return to methods that
 * fill the views, and changing the date reruns the same fetch for the new day. The VDM part shares
 * state through vdmEntries and the "k/n" text of infoVdmIndex, which serves as the cursor for a
 * PollJob that highlights a point every few seconds, pauses on any touch and stops on a date
 * change or destroy.
 */
package com.minevik.hosekeeper.activity

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.view.MotionEvent

import com.minevik.hosekeeper.delegate.ViewBindingProperty

import com.minevik.hosekeeper.activity.base.BaseActivity
import com.minevik.hosekeeper.bean.DeviceHJInfoBean
import com.minevik.hosekeeper.bean.VdmInfoBean
import com.minevik.hosekeeper.bean.enumeration.DeviceStateEnum
import com.minevik.hosekeeper.bean.enumeration.DeviceTypeIdEnum
import com.minevik.hosekeeper.databinding.ActivityDeviceInfoBinding
import com.minevik.hosekeeper.netUtils.MainPresenter
import com.minevik.hosekeeper.view.MyMulitMarkerView
import com.minevik.hosekeeper.view.MyVDMMarkerView
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineDataSet

import com.github.mikephil.charting.data.LineData

import com.github.mikephil.charting.formatter.ValueFormatter

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import com.minevik.hosekeeper.utils.ChartColors
import com.minevik.hosekeeper.utils.DateUtils
import com.minevik.hosekeeper.utils.NumberFormatter
import com.minevik.hosekeeper.utils.preference
import com.minevik.hosekeeper.utils.ToastUtils
import com.minevik.hosekeeper.utils.toGone
import com.minevik.hosekeeper.utils.toInvisible
import com.minevik.hosekeeper.utils.toVisible

import com.minevik.hosekeeper.utils.AirQualityColor
import com.minevik.hosekeeper.utils.DeviceDetailNavigator
import com.minevik.hosekeeper.helper.PollJob

import com.minevik.hosekeeper.widget.DatePicker

class DeviceInfoActivity : BaseActivity() {

    /**
     * Image points of the VDM chart sorted by x, read by highlightCurrentEntry and the marker
     * callback after showVdmData returns; while it is null each highlight tick returns at once.
     */
    private var vdmEntries: List<Entry>? = null

    /** 轮询任务，定时高亮一条数据 */
    private var pollJob: PollJob? = null

    /**
     * Both are read through the preference delegate with an empty default; the type picks the
     * request in initData, and the number is sent with it and shown in the VDM title.
     */
    private val deviceType by preference("deviceType", "")
    private val deviceNo by preference("deviceNo", "")

    /**
     * Day in yyyy-MM-dd form sent with both requests; set to today in onCreate and replaced by the
     * date picker.
     */
    private var selectedDate: String = "" // 当前选中日期


    private val binding by ViewBindingProperty(ActivityDeviceInfoBinding::class.java, this)

    private val pollIntervalMs = 3000L //轮询间隔

    /** Resumes the highlight cycle after a touch; dropped at destroy. */
    private val resumePoll = Runnable { pollStart() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)


        initActionBar("设备详情")

        //初始化时先展示基础布局，后面根据请求信息展示其他信息
        showPmLayouts()

        selectedDate = DateUtils.format(System.currentTimeMillis(), "yyyy-MM-dd")
        binding.infoDate.text = selectedDate

        // initView runs before initData so both charts have their axis, legend and marker setup
        // before the first data set is applied.
        initView()
        initListener()
        // While loading, the load-state view hides content and layout; its retry button reruns
        // initData, as onRetry does.
        binding.infoLoadState.setHiddenViews(binding.content, binding.layout)
            .setRetryListener { initData() }
            .showLoading()
        initData()
    }


    override fun initView() {
        super.initView()
        binding.infoPmChart.apply {
            setExtraOffsets(5.0f, 0f, 0f, 10f)
            description.setEnabled(false)
            setScaleEnabled(false)//有无缩放
            setDragEnabled(false)
            animateX(1000)
            setDragXEnabled(true)
            setDragYEnabled(true)
            setNoDataText("暂无数据")
            setNoDataTextColor(Color.WHITE)
            xAxis.apply {
                setGranularity(5f)
                setPosition(XAxis.XAxisPosition.BOTTOM)
                setTextColor(Color.WHITE)
            }
            legend.setEnabled(true)
            legend.setTextColor(Color.WHITE)
            legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT)
            legend.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP)
            xAxis.setDrawGridLines(false)
            // The left axis starts at 0, so values below zero fall outside the plot; the right
            // axis stays but draws no line, labels or grid.
            axisLeft.setAxisMinimum(0f)
            axisLeft.setTextColor(Color.WHITE)
            // 隐藏右侧坐标轴
            axisRight.setDrawGridLines(false)
            axisLeft.setDrawGridLines(false)
            axisRight.setDrawAxisLine(false)
            axisRight.setDrawLabels(false)

            // The PM chart's marker is set once here, while the VDM chart gets its marker per
            // response in showVdmData because that callback closes over the response's image list.
            MyMulitMarkerView(this@DeviceInfoActivity).also {
                it.setChartView(this@apply)
                this@apply.setMarker(it)
            }

        }

        binding.infoVdmChart.apply {
            setExtraOffsets(5.0f, 0f, 0f, 10f)
            description.setEnabled(false)
            setScaleEnabled(false)//有无缩放
            setDragEnabled(false)
            animateX(1000)
            setDragXEnabled(true)
            setDragYEnabled(true)
            setNoDataText("暂无数据")
            setNoDataTextColor(Color.WHITE)
            xAxis.apply {
                setGranularity(5f)
                setPosition(XAxis.XAxisPosition.BOTTOM)
                setTextColor(Color.WHITE)
            }
            // With the legend off, the data set labels "1" and "2", which highlightCurrentEntry
            // uses as a lookup key, are never shown.
            legend.setEnabled(false)
            xAxis.setDrawGridLines(false)
            axisLeft.setAxisMinimum(0f)
            axisLeft.setTextColor(Color.WHITE)
            // 隐藏右侧坐标轴
            axisRight.setDrawGridLines(false)
            axisLeft.setDrawGridLines(false)
            axisRight.setDrawAxisLine(false)
            axisRight.setDrawLabels(false)

        }
    }

    override fun initListener() {
        super.initListener()
        binding.infoDateSelect.setOnClickListener {
            showDatePicker()
        }
    }

    override fun initData() {
        super.initData()

        // For a type that is neither air nor TSP, no request is sent and the load-state view keeps
        // showing its current state.
        launch {
            if (DeviceTypeIdEnum.isAir(deviceType)) {
                getMonitorHJInfo()
            } else if (DeviceTypeIdEnum.isTsp(deviceType)) {
                getTspInfo()
            }
        }
    }

    /**
     * 获取设备信息
     */
    private suspend fun getMonitorHJInfo() {
        // The request runs on the IO dispatcher and the view updates continue after it returns;
        // dismissal of the loading dialog opened by a date change is requested whether the call
        // succeeded or not.
        val bean = withContext(Dispatchers.IO) {
            MainPresenter.getMonitorHJInfo(deviceNo, selectedDate)
        }
        loadingDialog.cancelAfterDelay()
        if (bean.success) {
            binding.infoLoadState.showSuccess()
            // A success without data shows the content but leaves every field from the previous
            // load in place.
            if (bean.data != null) {
                val deviceInfo = bean.data!!
                updateDeviceInfo(deviceInfo)
                binding.infoCurrentPmLayout.toVisible(false)
                // Math.rint rounds to the nearest whole number with ties to even, so 35.5 becomes
                // 36 and 36.5 also becomes 36 before formatting with zero decimals; the text
                // colours use the unrounded values.
                binding.infoPm25Value.text =
                    NumberFormatter.format(
                        Math.rint(deviceInfo.pm25RealTime),
                        0
                    )
                binding.infoPm10Value.text = NumberFormatter.format(
                    Math.rint(deviceInfo.pm10RealTime),
                    0
                )
                binding.infoPm10Unit.text = deviceInfo.pm10Unit
                binding.infoPm25Unit.text = deviceInfo.pm25Unit

                binding.infoPm25Value.setTextColor(AirQualityColor.getPm25Color(deviceInfo.pm25RealTime))
                binding.infoPm10Value.setTextColor(AirQualityColor.getPm10Color(deviceInfo.pm10RealTime))


                binding.infoPmChartLayout.toVisible(false)
                //对数据进行渲染
                drawPmData(deviceInfo)
                // A null vdmDetailResult counts as empty, so the VDM group is shown only when at
                // least one image exists.
                if (deviceInfo.vdmDetailResult?.vdmImgList.isNullOrEmpty()) {
                    binding.infoVdmGroup.toGone()

                } else {
                    binding.infoVdmGroup.toVisible(false)

                    showVdmData(deviceInfo.vdmDetailResult!!)
                }
            }


        } else {
            binding.infoLoadState.showFailed()
            ToastUtils.show(this@DeviceInfoActivity, bean.msg)
        }
    }

    /**
     * 获取设备信息
     */
    private suspend fun getTspInfo() {
        val bean = withContext(Dispatchers.IO) {
            MainPresenter.getMonitorTspInfo(deviceNo, selectedDate)
        }
        loadingDialog.cancelAfterDelay()
        if (bean.success) {
            binding.infoLoadState.showSuccess()
            if (bean.data != null) {
                val deviceInfo = bean.data!!
                updateDeviceInfo(deviceInfo)
                binding.infoPmChartLayout.toVisible(false)

                // For TSP the main chart and the VDM group exclude each other: with images the TSP
                // chart is hidden and not redrawn, without them the VDM group is hidden.
                if (deviceInfo.vdmDetailResult?.vdmImgList.isNullOrEmpty()) {
                    binding.infoVdmGroup.toGone()
                    binding.infoPmChart.toVisible(false)
                    binding.textViewOther.toInvisible()
                    //对数据进行渲染
                    drawTspData(deviceInfo)
                } else {

                    binding.infoVdmGroup.toVisible(false)
                    binding.infoPmChart.toGone()
                    binding.textViewOther.toGone()

                    showVdmData(deviceInfo.vdmDetailResult!!)
                }
            }


        } else {
            binding.infoLoadState.showFailed()
            ToastUtils.show(this@DeviceInfoActivity, bean.msg)
        }
    }

    /**
     * Reruns the same type-based fetch as the load-state retry listener.
     */
    override fun onRetry() {
        super.onRetry()
        initData()
    }

    /**
     * Called once before the first request so the current-value and chart layouts show during
     * loading and the statistics layout stays gone; the responses change these visibilities again.
     */
    private fun showPmLayouts() {
        binding.apply {
            //pm、tsp、六项气体等不同的布局
            infoCurrentPmLayout.toVisible(true)
            infoPmChartLayout.toVisible(true)
            infoStatisticsLayout.toGone()
        }
    }

    /** 开始轮询（如果已存在则重启） */
    private fun pollStart() {
        // Because onTick ends by calling this method, every tick passes through restart, which
        // keeps the cycle repeating; a job stopped by a touch or a date change resumes through the
        // same branch. resumePoll can make the first call, creating a job even when no VDM data
        // was shown.
        val job = pollJob
        if (job == null) {
            pollJob = PollJob(
                intervalMs = pollIntervalMs,
                onStart = { },
                onTick = { highlightCurrentEntry();pollStart() }
            )
            pollJob?.start()
        } else {
            job.restart(pollIntervalMs)
        }
    }

    /**
     * 更新设备信息
     */
    @SuppressLint("SetTextI18n")
    private fun updateDeviceInfo(deviceInfo: DeviceHJInfoBean) {
        // 设置设备名称
        binding.infoDeviceName.text = deviceInfo.deviceName

        // 设置设备编号
        binding.infoDeviceNo.text = deviceInfo.deviceNo

        //设备种类
        binding.infoDeviceType.text = deviceInfo.lastTypeName
        // 设置设备状态
        val typeFromValue = DeviceStateEnum.getTypeFromValue(deviceInfo.realStatus)
        // State text and colour both come from the enum entry matched to realStatus; the update
        // time set below is the phone's clock at render, not a time from the response.
        binding.infoDeviceState.text = typeFromValue.desc
        binding.infoDeviceState.setTextColor(typeFromValue.color)

        // 设置更新时间
        binding.infoUpdateTime.text =
            "更新时间：${DateUtils.format(System.currentTimeMillis(), "yyyy-MM-dd HH:mm")}"
    }

    private fun showDatePicker() {
        DatePicker.Builder(this) { year, month, dayOfMonth, dateStr ->
            selectedDate = dateStr
            binding.infoDate.text = selectedDate
            loadingDialog.show()
            // Polling stops so no tick highlights against a chart the reload clears; showVdmData
            // starts it again only if the new day has images.
            pollJob?.stop()
            // 更新数据
            initData()
        }.confirmText("确定").cancelText("取消")
            .confirmColor(Color.parseColor("#2d72f1")).showDayMonthYear(false).maxYear(2050).textSize(14)
            .selectedDate(selectedDate)
            .build(
            ).show(this)
    }

    /**
     * 将当前选中的数据点设置为高亮
     */
    private fun highlightCurrentEntry() {
        if (vdmEntries == null) {
            return
        }
        // The label is "k/n" with k counting from 1, yet k is used as a zero-based index,
        // selecting the point after the shown one: with 3 points, "1/3" gives index 1, and "3/3"
        // exceeds 2 and wraps to 0; "0/n" gives 0. showVdmImage writes this label before
        // showVdmData first calls pollStart.
        val shownNumber =
            binding.infoVdmIndex.text.toString().substringBefore("/").toInt()

        val index =
            if (shownNumber > vdmEntries!!.size - 1) 0 else shownNumber
        val entry = vdmEntries!![index]

        binding.infoVdmChart.apply {
            // Returns when the chart holds no data, as right after clear().
            if (this.lineData == null) {
                return
            }
            // Looks for the data set whose label is "1". showVdmData builds the image-point
            // set with the label "1" and the signal set with "2", so changing those labels breaks
            // this lookup.
            val dataSetIndex =
                this.lineData.dataSets.indexOfFirst { it.label == "1" }
            if (dataSetIndex == -1) {
                return
            }
            highlightValue(entry.x, entry.y, dataSetIndex)
        }
    }

    /**
     * 绘制pm数据
     */
    private fun drawPmData(deviceInfo: DeviceHJInfoBean) {
        //清除图表数据
        binding.infoPmChart.clear()

        // The early return comes after clear(), so a response without history still leaves this chart
        // without the previous data.
        if (deviceInfo.historyListMap == null) return
        // Each draw installs a new formatter that turns the float x back into an HH:mm label.
        binding.infoPmChart.xAxis.setValueFormatter(
            PmTimeAxisFormatter()
        )
        val pm25Entries = mutableListOf<Entry>()
        val pm10Entries = mutableListOf<Entry>()

        // Points with a null average are dropped rather than drawn at zero, so the curve joins
        // across the gap; x is the parsed hourTime.
        deviceInfo.historyListMap!!.pm25List?.let { pm25List ->
            pm25List.filter { it.avgValue != null }.forEach {
                pm25Entries.add(
                    Entry(
                        DateUtils.parse(it.hourTime, "yyyy-MM-dd HH:mm"),
                        it.avgValue!!.toFloat()
                    )
                )
            }
        }
        deviceInfo.historyListMap!!.pm10List?.let { pm10List ->
            pm10List.filter { it.avgValue != null }.forEach {
                pm10Entries.add(
                    Entry(
                        DateUtils.parse(it.hourTime, "yyyy-MM-dd HH:mm"),
                        it.avgValue!!.toFloat()
                    )
                )
            }
        }

        // distinctBy keeps the first entry for each x, so two records parsed to the same time plot
        // once with the value that came first in the list.
        val pm25UniqueEntries = pm25Entries
            .distinctBy { it.x }

        // 为PM2.5设置数据集
        val pm25DataSet = LineDataSet(pm25UniqueEntries, "PM2.5(${deviceInfo.pm25Unit})").apply {
            setAxisDependency(YAxis.AxisDependency.LEFT)
            setDrawFilled(true)
            setDrawValues(false)
            setDrawCircles(false)
            setMode(LineDataSet.Mode.CUBIC_BEZIER)
            setColor(Color.parseColor("#FF3EB4FF"))
        }

        val pm10UniqueEntries = pm10Entries
            .distinctBy { it.x }

        // 为PM10设置数据集
        val pm10DataSet = LineDataSet(pm10UniqueEntries, "PM10(${deviceInfo.pm10Unit})").apply {
            setColor(Color.parseColor("#88ffeb"))
            setDrawFilled(true)
            setDrawCircles(false)
            setDrawValues(false)
            setMode(LineDataSet.Mode.CUBIC_BEZIER)
            setAxisDependency(YAxis.AxisDependency.LEFT)
        }

        // Both series share the left axis, and this order sets their order in the legend.
        val lineData = LineData(
            pm25DataSet,
            pm10DataSet
        )
        // 设置数据并刷新图表
        binding.infoPmChart.setData(lineData)

        // Replays the left-to-right reveal each time new data is applied.
        binding.infoPmChart.animateX(1000)
    }

    /**
     * 绘制tsp数据
     */
    @SuppressLint("SetTextI18n")
    private fun drawTspData(deviceInfo: DeviceHJInfoBean) {
        //清除图表数据
        binding.infoPmChart.clear()

        // Unlike drawPmData, an empty list returns here too, leaving the cleared chart showing its
        // no-data text.
        if (deviceInfo.listMap.isNullOrEmpty()) return
        binding.infoPmChart.xAxis.setValueFormatter(
            TspTimeAxisFormatter()
        )
        val tspEntries = mutableListOf<Entry>()

        // Same conversion as drawPmData: null averages are skipped, and duplicate times keep their
        // first value.
        deviceInfo.listMap!!
            .filter { it.avgValue != null }
            .forEach {

                tspEntries.add(
                    Entry(
                        DateUtils.parse(it.hourTime, "yyyy-MM-dd HH:mm"),
                        it.avgValue!!.toFloat()
                    )
                )

            }

        val tspUniqueEntries = tspEntries
            .distinctBy { it.x }

        // 为tsp设置数据集
        val tspDataSet = LineDataSet(tspUniqueEntries, "TSP(${deviceInfo.tspUnit})").apply {
            setAxisDependency(YAxis.AxisDependency.LEFT)
            setDrawFilled(true)
            setDrawValues(false)
            setDrawCircles(false)
            setMode(LineDataSet.Mode.CUBIC_BEZIER)
            setColor(Color.parseColor("#FF3EB4FF"))
        }

        val lineData = LineData(
            tspDataSet,
        )
        // 设置数据并刷新图表
        binding.infoPmChart.setData(lineData)

        binding.infoPmChart.animateX(1000)
    }


    @SuppressLint("SetTextI18n")
    private fun showVdmData(vdmInfo: VdmInfoBean) {
        // 清除图表数据
        binding.infoVdmChart.clear()

        // Both callers check the list before calling, so this return only guards other use; the
        // chart is cleared either way.
        if (vdmInfo.vdmImgList.isNullOrEmpty()) return

        binding.infoVdmTitle.text = "VDM-${deviceNo}" //设置名称

        // 展示第一张图像
        val firstImg = vdmInfo.vdmImgList!!.first()
        // The label counts from 1, so this image reads "1/n"; that label is the cursor that
        // highlightCurrentEntry and the click listener read back.
        showVdmImage(
            firstImg.imgUrl,
            "1/${vdmInfo.vdmImgList!!.size}",
            firstImg.value?.toString() ?: "",
            vdmInfo.unit
        )

        // The gallery list is sorted by the same parsed createTime as vdmEntries, and both sorts
        // are stable over the same original order, so gallery position k-1 matches chart point k:
        // label "3/5" opens index 2.
        binding.infoVdmImage.setOnClickListener {
            val list =
                vdmInfo.vdmImgList!!
                    .sortedWith(compareBy { DateUtils.parse(it.createTime, "yyyy-MM-dd HH:mm:ss") })
                    .map { it.imgUrl }
            // A label of "0/n" (no matching entry in the marker callback) opens the first image.
            val index = (binding.infoVdmIndex.text.toString().substringBefore("/").toInt() - 1).coerceAtLeast(0)
            DeviceDetailNavigator.showImages(this, ArrayList(list), index)
        }

        // Unlike the PM series, a null value is plotted at 0 instead of dropped, so every image
        // has a point and the point count equals the n in the label.
        val vdmEntries = vdmInfo.vdmImgList!!.map {
            Entry(
                DateUtils.parse(it.createTime, "yyyy-MM-dd HH:mm:ss"),
                it.value?.toFloat() ?: 0f
            )
        }

        // This x order is the order the highlight cycle walks; it is stored on the field because
        // the marker callback and poll ticks read it later.
        this.vdmEntries = vdmEntries.sortedWith(VdmEntryComparator())


        // Signal points are parsed with the same seconds format as createTime, so both series
        // share one x scale, and are sorted by x; a null value becomes 0.
        val signalDataSet = LineDataSet(
            vdmInfo.signalDetailList?.map {
                Entry(
                    DateUtils.parse(it.dataTime, "yyyy-MM-dd HH:mm:ss"),
                    it.value?.toFloat() ?: 0f
                )
            }?.sortedWith(TspEntryComparator()), "2"
        ).apply {
            setAxisDependency(YAxis.AxisDependency.LEFT)
            setDrawValues(false)
            setDrawCircles(false)
            setMode(LineDataSet.Mode.LINEAR)
            setColor(Color.parseColor(ChartColors.colors().get(0)))
        }


        // 为VDM设置数据集
        val vdmDataSet = LineDataSet(this.vdmEntries, "1").apply {

            // Circles in the first chart colour over a transparent line make the image points
            // separate dots, while the signal series draws its connecting line in that same
            // colour.
            setAxisDependency(YAxis.AxisDependency.LEFT)
            setDrawValues(false)
            setDrawCircles(true)

            setMode(LineDataSet.Mode.LINEAR)
            setCircleColor(Color.parseColor(ChartColors.colors().get(0)))
            setColor(Color.TRANSPARENT)
        }

        binding.infoVdmChart.xAxis.setValueFormatter(
            VdmTimeAxisFormatter()
        )

        // 设置图表marker
        MyVDMMarkerView(this).also {
            it.setChartView(binding.infoVdmChart)
            it.unit = vdmInfo.unit ?: ""
            it.setCallback {
                // The image is matched on both value (null read as 0.0, compared as the plotted Float) and parsed createTime. If
                // none matches, the shown image and label stay unchanged.
                val image =
                    vdmInfo.vdmImgList?.find { imgInfo ->
                        (imgInfo.value ?: 0.0).toFloat() == it.y
                                && DateUtils.parse(imgInfo.createTime, "yyyy-MM-dd HH:mm:ss") == it.x
                    } ?: return@setCallback

                // The position in the sorted list gives the label number; with several images at
                // the same time and value, the first in sorted order wins, and no match gives -1,
                // so the label reads "0/n".
                val entryIndex = this.vdmEntries!!.indexOfFirst { entry ->
                    entry.y == it.y
                            && DateUtils.parse(image.createTime, "yyyy-MM-dd HH:mm:ss") == entry.x
                }


                showVdmImage(
                    image.imgUrl,
                    "${entryIndex + 1}/${vdmInfo.vdmImgList!!.size}",
                    image.value?.toString() ?: "",
                    vdmInfo.unit
                )
            }
            binding.infoVdmChart.setMarker(it)

        }

        // Image points are the first data set and the signal the second; highlightCurrentEntry
        // finds the image set by its label, not by this position.
        binding.infoVdmChart
            .setData(LineData(listOf(vdmDataSet, signalDataSet)))

        binding.infoVdmChart
            .notifyDataSetChanged()

        binding.infoVdmChart.animateX(1000)

        // Starts or restarts the cycle only after vdmEntries and the chart data are in place; a
        // tick before setData would find no line data and return.
        pollStart()

    }

    @SuppressLint("SetTextI18n")
    private fun showVdmImage(imgUrl: String?, title: String, value: String, unit: String?) {
        // This title is the k/n cursor the rest of the VDM code parses; the value line appends the
        // unit, or nothing when it is null.
        binding.infoVdmIndex.text = title
        binding.infoVdmValue.text = "检测值：$value${unit ?: ""}"
        binding.infoVdmImage.loadImage(imgUrl)
        binding.infoVdmImage.viewBinding.photoView.isEnabled = false
    }

    /**
     * Runs for every touch anywhere in the activity, not only on the VDM chart, and always passes
     * the event on.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        when (ev?.action) {
            MotionEvent.ACTION_DOWN -> {
                // 触摸屏幕时暂停轮询
                pollJob?.stop()
            }

            // Posting through the chart's handler lets onDestroy remove a pending resume with
            // removeCallbacks.
            MotionEvent.ACTION_UP -> {
                // 松手后延迟恢复轮询
                binding.infoVdmChart.postDelayed(resumePoll, 2000)
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    /**
     * The job and a pending resume are stopped and dropped so that ticks no longer touch the chart
     * or labels of a destroyed activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        binding.infoVdmChart.removeCallbacks(resumePoll)
        pollJob?.stop()
        pollJob = null
    }

    /**
     * Converts an x value back to milliseconds with DateUtils.millis and shows only hour and
     * minute; the VDM and TSP formatters below do the same.
     */
    private class PmTimeAxisFormatter : ValueFormatter() {
        override fun getFormattedValue(value: Float): String {
            return DateUtils.format(DateUtils.millis(value), "HH:mm")
        }
    }

    private class VdmTimeAxisFormatter : ValueFormatter() {
        override fun getFormattedValue(value: Float): String {
            return DateUtils.format(DateUtils.millis(value), "HH:mm")
        }
    }


    private class TspTimeAxisFormatter : ValueFormatter() {
        override fun getFormattedValue(value: Float): String {
            return DateUtils.format(DateUtils.millis(value), "HH:mm")
        }
    }

    /**
     * Orders entries by ascending x; compareValues puts a null entry before any other, and
     * TspEntryComparator below behaves the same.
     */
    private class VdmEntryComparator : Comparator<Entry> {
        override fun compare(o1: Entry?, o2: Entry?): Int {
            return compareValues(o1?.x, o2?.x)
        }
    }

    private class TspEntryComparator : Comparator<Entry> {
        override fun compare(o1: Entry?, o2: Entry?): Int {
            return compareValues(o1?.x, o2?.x)
        }
    }
}
