/*
 * Shows the details of one inventory item and, for a chosen day, the device data behind it in one
 * of three tab views. initData loads the header once. loadByTab is called from onCreate, the date
 * picker and tab selection; it shows loadingDialog and hands off to getProductionList,
 * getGovernment or getDynamicTsp. Each of these fetches for inventoryId and selectedDate on
 * Dispatchers.IO, then toggles the shared device views and cancels the dialog. The production tab
 * fills startList, which StartAdapter reads and whose item clicks open a reused TspPopup; the
 * other two tabs draw into the one binding.chart that initView configures.
 */
package com.minevik.hosekeeper.activity

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.minevik.hosekeeper.activity.base.BaseActivity
import com.minevik.hosekeeper.bean.ItemOtherBean
import com.minevik.hosekeeper.bean.Tsp
import com.minevik.hosekeeper.databinding.ActivityRelationDeviceBinding
import com.minevik.hosekeeper.netUtils.MainPresenter
import com.minevik.hosekeeper.view.MyMarkerViewSmartReport
import com.minevik.hosekeeper.view.MyMulitMarkerView
import com.minevik.manager315.R
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.ValueFormatter
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet
import com.google.android.material.tabs.TabLayout
import com.minevik.hosekeeper.delegate.ViewBindingProperty
import com.minevik.hosekeeper.adapter.StartAdapter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.minevik.hosekeeper.utils.preference
import com.minevik.hosekeeper.utils.ToastUtils
import com.minevik.hosekeeper.utils.ViewUtil
import com.minevik.hosekeeper.utils.dpToPx
import com.minevik.hosekeeper.utils.dpToPxFloat
import com.minevik.hosekeeper.utils.format
import com.minevik.hosekeeper.utils.DateUtils
import com.minevik.hosekeeper.utils.formatDate
import com.minevik.hosekeeper.utils.getResColor
import com.minevik.hosekeeper.utils.parseToFloat
import com.minevik.hosekeeper.utils.KeyboardUtil
import com.minevik.hosekeeper.widget.DatePicker
import com.minevik.hosekeeper.widget.TspPopup
import java.util.Random

class RelationDeviceActivity : BaseActivity() {

    /**
     * Read through the preference delegate under the key "inventoryId"; every MainPresenter
     * request in this screen is keyed by it.
     */
    private val inventoryId by preference("inventoryId", "")
    private val title by preference("titleStr", "")
    /**
     * Day sent with each device request; initView sets it to today in "yyyy-MM-dd", and the picker
     * replaces it with its dateDesc.
     */
    private var selectedDate = ""
    private val binding by ViewBindingProperty(ActivityRelationDeviceBinding::class.java, this)
    /**
     * Same list instance StartAdapter was built with, so clearing or adding here changes what the
     * adapter shows; the click listener indexes it by adapter position.
     */
    private val startList = arrayListOf<Tsp>()
    private lateinit var startAdapter: StartAdapter
    /**
     * Created on the first item click and then reused for every later click.
     */
    private var tspPopup: TspPopup? = null


    /**
     * On success, shows the content and fills the header from bean.data. The banner group is gone
     * when img is blank after trimming. On failure, switches to the error state and toasts
     * bean.msg; the device views are left alone.
     */
    override fun initData() {
        super.initData()
        launch {
            val bean = withContext(Dispatchers.IO) {
                MainPresenter.getSourceDetail(inventoryId)
            }
            if (bean.success) {
                showSuccess()
                ViewUtil.show(binding.root)
                bean.data?.let { data ->
                    binding.banner.setImage(data.img)
                    ViewUtil.goneIf(
                        binding.bannerGroup, data.img.trim().isEmpty()
                    )
                    binding.inventoryType.text = data.inventoryType
                    binding.gylx.text = data.gylx
                    binding.technologyName.text = data.technologyName

                }
            } else {
                showError()
                ToastUtils.show(this@RelationDeviceActivity, bean.msg)
            }
        }

    }

    /**
     * On confirm, stores the picked dateDesc, shows it, and reloads whichever tab is selected.
     * coerceAtLeast(0) turns a selectedTabPosition of -1 (no tab) into the production tab. The
     * picker opens on the current selectedDate.
     */
    fun showDatePicker() {
        DatePicker.Builder(this) { _, _, _, dateDesc ->
            selectedDate = dateDesc
            binding.dateText.text = dateDesc
            loadByTab(binding.deviceTab.selectedTabPosition.coerceAtLeast(0))
        }.setConfirmText("确定")
            .setCancelText("取消")
            .setConfirmColor(Color.parseColor("#2d72f1"))
            .setCancelable(false)
            .setMaxYear(2050)
            .setTextSize(14)
            .setDefaultDate(selectedDate)
            .build().show(this)
    }


    /**
     * Production tab: lists the start/stop records of the device for selectedDate in the
     * horizontal list and hides the chart. Null data or an empty deviceName counts as no device.
     * If startStopList is null or empty, the relation layout is hidden and startList keeps its
     * previous contents.
     */
    private fun getProductionList() {
        launch {
            val bean = withContext(Dispatchers.IO) {
                MainPresenter.getProductionList(inventoryId, selectedDate)
            }
            // Placed before the branches so the dialog opened by loadByTab closes on success and
            // on failure alike.
            loadingDialog.cancelAfterDelay()
            if (bean.success) {
                val data = bean.data
                if (data != null && data.deviceName.isNotEmpty()) {
                    ViewUtil.goneIf(binding.deviceGroup, false)
                    ViewUtil.goneIf(binding.deviceNotHave, true)
                    binding.deviceName.text = data.deviceName
                    binding.deviceNo.text = data.deviceNo
                    // The three tabs share these layouts, so each tab sets the relation, chart and
                    // start/stop visibility itself rather than relying on the last tab's state.
                    ViewUtil.goneIf(binding.deviceRelationLayout, data.startStopList.isNullOrEmpty())
                    ViewUtil.gone(binding.chatGroup)
                    ViewUtil.show(binding.deviceStartStopLayout)
                    if (!data.startStopList.isNullOrEmpty()) {
                        startList.clear()
                        // Only the first start/stop entry is listed; its first and last dataTime
                        // become the start and end labels.
                        val valueList = data.startStopList!![0].valueList
                        if (!valueList.isNullOrEmpty()) {
                            startList.addAll(valueList)
                            binding.startTime.text = valueList[0].dataTime
                            binding.endTime.text =
                                valueList.last().dataTime
                        }
                        // Each item spans the screen width minus 20dp, so one record fills the
                        // visible row.
                        startAdapter.setItemWidth(KeyboardUtil.screenWidth() - dpToPx(20))
                        startAdapter.notifyDataSetChanged()
                        // Returns the list to its first item after a reload; skipped when the list
                        // is empty, since there is no position 0 then.
                        if (startAdapter.itemCount != 0) {
                            (binding.recyclerView.layoutManager as LinearLayoutManager).scrollToPosition(
                                0
                            )
                        }

                    }

                } else {
                    ViewUtil.goneIf(binding.deviceGroup, true)
                    ViewUtil.goneIf(binding.deviceNotHave, false)
                    ViewUtil.goneIf(binding.deviceRelationLayout, true)
                }
            } else {
                // Failed request: the name and number show "--", while deviceGroup and
                // deviceNotHave keep whatever visibility they had before.
                binding.deviceName.text = "--"
                binding.deviceNo.text = "--"
                ViewUtil.goneIf(binding.deviceRelationLayout, true)
                ToastUtils.show(this@RelationDeviceActivity, bean.msg)
            }

        }
    }


    /**
     * TSP tab: same visibility rules as the other tabs, but shows the chart group and plots
     * data.tsp through setTspLineChart. The unit legend layout stays gone whether or not a device
     * is found.
     */
    @SuppressLint("SetTextI18n")
    private fun getDynamicTsp() {
        launch {
            val bean = withContext(Dispatchers.IO) {
                MainPresenter.getDynamicTsp(inventoryId, selectedDate)
            }
            loadingDialog.cancelAfterDelay()
            if (bean.success) {
                val data = bean.data
                if (data != null && data.deviceName.isNotEmpty()) {
                    ViewUtil.goneIf(binding.deviceGroup, false)
                    ViewUtil.goneIf(binding.deviceNotHave, true)
                    ViewUtil.goneIf(binding.deviceRelationLayout, false)
                    ViewUtil.show(binding.chatGroup)
                    ViewUtil.gone(binding.deviceStartStopLayout)
                    setTspLineChart(data.tsp)
                    ViewUtil.goneIf(binding.deviceUnitLayout, true)
                    binding.deviceName.text = data.deviceName
                    binding.deviceNo.text = data.deviceNo

                } else {
                    ViewUtil.goneIf(binding.deviceGroup, true)
                    ViewUtil.goneIf(binding.deviceNotHave, false)
                    ViewUtil.goneIf(binding.deviceRelationLayout, true)
                    ViewUtil.goneIf(binding.deviceUnitLayout, true)
                }
            } else {
                binding.deviceName.text = "--"
                binding.deviceNo.text = "--"
                ViewUtil.goneIf(binding.deviceRelationLayout, true)
                ToastUtils.show(this@RelationDeviceActivity, bean.msg)
            }

        }
    }

    /**
     * Government tab: shows the chart group with the unit legend gone and plots data.otherList
     * through updateOtherChart; no device (null data or an empty deviceName) shows deviceNotHave.
     */
    @SuppressLint("SetTextI18n")
    private fun getGovernment() {
        launch {
            val bean = withContext(Dispatchers.IO) {
                MainPresenter.getGovernment(inventoryId, selectedDate)
            }
            loadingDialog.cancelAfterDelay()
            if (bean.success) {
                val data = bean.data
                if (data != null && data.deviceName.isNotEmpty()) {
                    ViewUtil.goneIf(binding.deviceGroup, false)
                    ViewUtil.goneIf(binding.deviceNotHave, true)
                    ViewUtil.goneIf(binding.deviceRelationLayout, false)
                    ViewUtil.gone(binding.deviceUnitLayout)
                    ViewUtil.show(binding.chatGroup)
                    ViewUtil.gone(binding.deviceStartStopLayout)
                    updateOtherChart(data.otherList)
                    binding.deviceName.text = data.deviceName
                    binding.deviceNo.text = data.deviceNo
                } else {
                    ViewUtil.goneIf(binding.deviceGroup, true)
                    ViewUtil.goneIf(binding.deviceNotHave, false)
                    ViewUtil.goneIf(binding.deviceRelationLayout, true)
                }
            } else {
                binding.deviceName.text = "--"
                binding.deviceNo.text = "--"
                ViewUtil.goneIf(binding.deviceRelationLayout, true)
                ToastUtils.show(this@RelationDeviceActivity, bean.msg)
            }

        }
    }

    /**
     * Builds one left-axis line per series in list. With an empty list the chart is cleared and
     * the legend views are left untouched. With exactly one series, the 风量 series hides
     * colour/name pair 1 and any other series hides pair 2; with two or more, all four views are
     * hidden.
     */
    @SuppressLint("SetTextI18n")
    private fun updateOtherChart(list: ArrayList<ItemOtherBean>) {
        if (list.isEmpty()) {
            binding.chart.clear()
            return
        }
        if (list.size == 1) {
            if (list[0].valueName == "风量") {
                ViewUtil.gone(binding.deviceUnitColor1)
                ViewUtil.gone(binding.deviceUnitName1)
            } else {
                ViewUtil.gone(binding.deviceUnitColor2)
                ViewUtil.gone(binding.deviceUnitName2)
            }
        } else {
            ViewUtil.gone(binding.deviceUnitColor1)
            ViewUtil.gone(binding.deviceUnitColor2)
            ViewUtil.gone(binding.deviceUnitName1)
            ViewUtil.gone(binding.deviceUnitName2)
        }
        val lineDataList = ArrayList<ILineDataSet>()

        // Drops series whose values are all null, so none adds an empty line or a legend entry.
        val filterList = ArrayList<ItemOtherBean>()
        for (item in list) {
            if (item.valueList.any { it.value != null }) {
                filterList.add(item)
            }
        }
        for (series in filterList) {
            val set: LineDataSet
            val entries = ArrayList<Entry>()

            series.valueList.filter { it.value != null }.forEach {
                // x is the record time turned into a float by parseToFloat; TimeAxisFormatter and
                // the markers turn it back into HH:mm. For 风量, a value of 25000 plots as 2.5.
                val x = parseToFloat(
                    it.dataTime,
                    "yyyy-MM-dd HH:mm"
                )
                // air volume is plotted in units of 10,000
                val y =
                    if (series.valueName == "风量") it.value!!.toFloat() / 10000 else it.value!!.toFloat()
                entries.add(
                    Entry(x, y)
                )
            }
            // The legend label wraps the unit in parentheses; 风量 gets 万 in front of its unit, so a
            // unit U gives "风量(万U)", while another series named N gives "N(U)".
            set = LineDataSet(
                entries,
                series.valueName + "(${if (series.valueName == "风量") "万" else ""}${series.unit})"
            )
            set.axisDependency = YAxis.AxisDependency.LEFT
            set.setDrawValues(false)
            set.setDrawCircles(false)
            set.mode = LineDataSet.Mode.CUBIC_BEZIER
            set.setColor(
                when (series.valueName) {
                    "风量" -> {
                        getResColor(R.color.colorHilight)
                    }

                    "电流" -> {
                        Color.parseColor("#FFC400")
                    }

                    else -> {
                        // Series other than 风量 and 电流 get a fresh random opaque colour, so their
                        // colour changes on every reload.
                        val random = Random()
                        Color.argb(
                            255,
                            random.nextInt(256),
                            random.nextInt(256),
                            random.nextInt(256)
                        )
                    }
                }
            )

            lineDataList.add(set)
        }
        // A new multi-series marker is attached on every redraw, replacing the one set by
        // setTspLineChart if the previous tab drew TSP.
        val markerView = MyMulitMarkerView(this)
        markerView.setChartView(binding.chart)
        binding.chart.marker = markerView
        binding.chart.data = LineData(lineDataList)
        binding.chart.invalidate()
        // Replays the one-second left-to-right draw animation for each new data set.
        binding.chart.animateX(1000)

    }


    /**
     * Maps an x value back to milliseconds with DateUtils.millis and prints only HH:mm. It expects
     * x values made by parseToFloat in the two chart builders.
     */
    internal class TimeAxisFormatter : ValueFormatter(){
        override fun getFormattedValue(value: Float): String {
            val timestamp = DateUtils.millis(value)
            return formatDate(timestamp, "HH:mm")
        }
    }

    /**
     * Trims the float text to six characters, e.g. 12.345678 shows as "12.345" and 0.5 as "0.5";
     * this does not round.
     */
    internal class ShortValueAxisFormatter : ValueFormatter() {
        override fun getFormattedValue(value: Float): String {
            return value.toString().take(6)
        }
    }


    /**
     * Needs startAdapter already set, which is why onCreate calls initView first. Reselecting the
     * current tab does not reload.
     */
    override fun initListener() {
        super.initListener()
        binding.dateLayout.setOnClickListener { showDatePicker() }

        binding.deviceTab.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                loadByTab(tab.position)
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {

            }

            override fun onTabReselected(tab: TabLayout.Tab?) {

            }

        })
        // The clicked item view anchors the popup, and startList[position] supplies its data.
        startAdapter.setOnItemClickListener{view, position ->
            showPopup(startList[position], view)
        }

    }

    /**
     * 0 is the production start/stop list, 1 the government chart and 2 the TSP chart. The dialog
     * shown here is closed by each fetch's cancelAfterDelay.
     */
    private fun loadByTab(position: Int) {
        loadingDialog.show()
        when (position) {
            0 -> {
                getProductionList()
            }

            1 -> {
                getGovernment()
            }

            2 -> {
                getDynamicTsp()
            }
        }

    }


    /**
     * Clears the chart first, so an empty list leaves it blank; the no-data text is "" from
     * initView. Points with a null value are skipped. The marker reads "HH:mm TSP：" followed by y
     * through format(1), on a background in the line's colour.
     */
    @SuppressLint("SetTextI18n")
    private fun setTspLineChart(list: java.util.ArrayList<Tsp>) {
        binding.chart.clear()
        if (list.isEmpty()) {
            return
        }
        val tspDataList = ArrayList<Entry>()
        list.forEach {
            if (it.value != null) {
                val x = parseToFloat(
                    it.dataTime,
                    "yyyy-MM-dd HH:mm"
                )
                tspDataList.add(
                    Entry(x, it.value!!.toFloat())
                )
            }
        }
        val tspLine = LineDataSet(tspDataList, "TSP")
        val mv = MyMarkerViewSmartReport(this@RelationDeviceActivity)
        mv.setChartView(binding.chart)
        binding.chart.marker = mv
        mv.setCallback { e, tv, v, _ ->
            tv.text = "${
                formatDate(
                    DateUtils.millis(e.x),
                    "HH:mm"
                )
            } TSP：${e.y.format(1)}"
            v.setBackgroundColor(tspLine.color)
        }
        tspLine.axisDependency = YAxis.AxisDependency.LEFT
        tspLine.setDrawFilled(true)

        tspLine.setDrawValues(false)
        tspLine.setDrawCircles(false)
        tspLine.mode = LineDataSet.Mode.CUBIC_BEZIER
        tspLine.setColor(Color.parseColor("#FF3EB4FF"))
        val dataSets = arrayOf<ILineDataSet>(tspLine)
        binding.chart.data = LineData(*dataSets)
        binding.chart.invalidate()
        binding.chart.animateX(1000)
    }

    /**
     * The popup is built once; each call refreshes its data and drops it below the tapped item.
     */
    private fun showPopup(tsp: Tsp, view: View) {
        if (tspPopup == null) {
            tspPopup = TspPopup(this@RelationDeviceActivity)
        }
        tspPopup?.setData(tsp)
        tspPopup?.showAsDropDown(view)

    }

    /**
     * Sets up the state that later calls need: today's date, the horizontal list bound to
     * startList, and the shared chart style. That style is a white left-anchored legend, a bottom
     * time axis with granularity 5, a left axis from 0 with a 50dp minimum width, and a right axis
     * with no line and no labels.
     */
    override fun initView() {
        super.initView()
        selectedDate = formatDate(System.currentTimeMillis(), "yyyy-MM-dd")
        binding.dateText.text = selectedDate
        binding.recyclerView.layoutManager =
            LinearLayoutManager(this@RelationDeviceActivity, RecyclerView.HORIZONTAL, false)
        startAdapter = StartAdapter(startList)
        binding.recyclerView.adapter = startAdapter
        binding.chart.setNoDataText("")
        binding.chart.setExtraOffsets(5f, 0f, 0f, 10f)
        binding.chart.description.isEnabled = false
        binding.chart.setScaleEnabled(false)
        binding.chart.isDragEnabled = false
        binding.chart.animateX(1000)
        binding.chart.setDragXEnabled(true)
        binding.chart.setDragYEnabled(true)
        binding.chart.legend.horizontalAlignment = Legend.LegendHorizontalAlignment.LEFT
        binding.chart.legend.verticalAlignment = Legend.LegendVerticalAlignment.TOP
        binding.chart.legend.textColor = Color.WHITE
        binding.chart.legend.setWordWrapEnabled(true)


        val xAxis: XAxis = binding.chart.xAxis
        xAxis.position = XAxis.XAxisPosition.BOTTOM
        xAxis.setTextColor(Color.WHITE)
        xAxis.setDrawGridLines(false)
        xAxis.setGranularity(5f)
        binding.chart.axisLeft.axisMinimum = 0f
        binding.chart.axisLeft.textColor = Color.WHITE
        binding.chart.axisLeft.minWidth = dpToPxFloat(50f)
        binding.chart.axisRight.setDrawGridLines(false)
        binding.chart.axisLeft.setDrawGridLines(false)
        binding.chart.axisRight.setDrawAxisLine(false)
        binding.chart.axisRight.setDrawLabels(false)
        xAxis.valueFormatter = TimeAxisFormatter()
        binding.chart.axisLeft.valueFormatter = ShortValueAxisFormatter()
    }

    /**
     * Reloads the header and the production list whatever tab is selected; the production call
     * goes straight to getProductionList, not through loadByTab, so the loading dialog is not
     * shown again.
     */
    override fun onRetry() {
        super.onRetry()
        initData()
        getProductionList()


    }


    /**
     * The order matters. The root stays hidden until initData succeeds, and the relation layout
     * stays gone until a tab's data shows it. initView runs before initListener, because the
     * listener setup uses startAdapter, which is set in initView. Finally, the first device load
     * uses the selected tab, or tab 0 if none is selected.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_relation_device)
        initActionBar(title)
        ViewUtil.hide(binding.root, false)
        ViewUtil.gone(binding.deviceRelationLayout)
        initView()
        initListener()
        showLoading()
        initData()
        loadByTab(binding.deviceTab.selectedTabPosition.coerceAtLeast(0))
    }
}
