/*
 * Builds a daily environmental report screen. Each time the screen resumes, it fetches the report
 * from MainPresenter on Dispatchers.IO. On success with non-null data, it fills the air quality
 * summary, a PM10 line chart, the sectioned device tables and three suggestion sentences. The
 * activity keeps two lists, sections and suggestions, that are handed to their adapters once in
 * initView and then cleared and refilled in place, so the adapters always read the latest content.
 * onCreate runs initView before onResume triggers initData, which keeps the lateinit adapters
 * ready before they are notified. A failed response only shows its message as a toast.
 */
package com.minevik.hosekeeper.activity

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import androidx.core.text.HtmlCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.minevik.hosekeeper.activity.base.BaseActivity
import com.minevik.hosekeeper.bean.CqPm10
import com.minevik.hosekeeper.bean.SmartReportBean
import com.minevik.hosekeeper.bean.SmartReportDataBean
import com.minevik.hosekeeper.databinding.ActivitySmartWeekBinding
import com.minevik.hosekeeper.netUtils.MainPresenter
import com.minevik.hosekeeper.view.MyMarkerViewSmartReport
import com.minevik.manager315.R
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.ValueFormatter
import com.minevik.hosekeeper.adapters.SuggestAdapter
import com.minevik.hosekeeper.utils.AirQualityColor
import com.minevik.hosekeeper.decoration.GridSpacingItemDecoration
import com.minevik.hosekeeper.delegate.ViewBindingProperty
import com.minevik.hosekeeper.adapter.BaseViewHolder
import com.minevik.hosekeeper.sections.SectionAdapter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.minevik.hosekeeper.utils.DateUtils
import com.minevik.hosekeeper.utils.NumberFormatter
import com.minevik.hosekeeper.utils.ToastUtils
import com.minevik.hosekeeper.utils.ViewUtil

class SmartWeekActivity : BaseActivity() {
    private val binding by ViewBindingProperty(ActivitySmartWeekBinding::class.java, this)

    /**
     * Shared by reference with SmartReportAdapter, so it is cleared and refilled rather than
     * reassigned; a new list would leave the adapter reading the old one.
     */
    private val sections: ArrayList<SmartReportDataBean> = arrayListOf()
    private lateinit var adapter: SmartReportAdapter
    private lateinit var suggestAdapter: SuggestAdapter
    /**
     * Same sharing rule as sections, here with SuggestAdapter.
     */
    private val suggestions: ArrayList<String> = arrayListOf()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_smart_week)
        // The whole content stays hidden until a successful response carries non-null data; a
        // failure or null data on first load leaves the screen blank apart from the action bar.
        ViewUtil.setVisible(binding.root, false)
        initActionBar("智能环保日报")
        initView()
    }

    override fun onResume() {
        super.onResume()
        // Loading here instead of in onCreate re-fetches the report every time the activity
        // returns to the foreground.
        initData()
    }

    @SuppressLint("SetTextI18n")
    override fun initData() {
        super.initData()
        launch {
            loadingDialog.show()
            // withContext suspends until the request finishes on the IO dispatcher, so every view
            // update below runs only after the response is available.
            val rsp = withContext(Dispatchers.IO) {
                MainPresenter.getSmartReport()
            }
            // The dialog is closed before the success check, so it is dismissed on both the
            // success and the failure path.
            loadingDialog.cancelAfterDelay()
            if (rsp.success) {
                // The shown update time is the device clock when the response arrived, not a
                // timestamp from the report.
                binding.updateTimeText.setText(
                    "更新时间：${
                        DateUtils.format(
                            System.currentTimeMillis(),
                            "yyyy-MM-dd HH:mm"
                        )
                    }"
                )
                val weekBean = rsp.data

                if (weekBean != null) {
                    ViewUtil.show(binding.root)
                    //空气质量概况
                    binding.pm25Text.setText(
                        "${
                            NumberFormatter.format(
                                Math.rint(weekBean.pm25),
                                0
                            )
                        }"
                    )
                    // Like the PM2.5 value above, Math.rint rounds halves to the even neighbour
                    // before formatting with 0 decimals, e.g. 34.5 becomes 34 and 35.5 becomes 36.
                    binding.pm10Text.setText(
                        "${
                            NumberFormatter.format(
                                Math.rint(weekBean.pm10),
                                0
                            )
                        }"
                    )
                    // TSP is divided by 1000 and formatted with 2 decimals, e.g. a raw 1234
                    // becomes 1.234 before formatting.
                    binding.tspText.setText(
                        "${
                            NumberFormatter.format(
                                weekBean.tsp / 1000.toDouble(),
                                2
                            )
                        }"
                    )

                    // A positive status shows the red up arrow, and a negative one the green down
                    // arrow; zero hides the icon on the next line, e.g. -2 gives a visible green
                    // arrow and 0 gives none.
                    binding.weekPm25Img.setImageResource(
                        if (weekBean.pm25AvgStatus > 0) R.drawable.ic_red_up else R.drawable.ic_green_down
                    )
                    ViewUtil.setVisible(binding.weekPm25Img, weekBean.pm25AvgStatus != 0)
                    binding.weekPm10Img.setImageResource(
                        if (weekBean.pm10AvgStatus > 0) R.drawable.ic_red_up else R.drawable.ic_green_down
                    )
                    ViewUtil.setVisible(binding.weekPm10Img, weekBean.pm10AvgStatus != 0)
                    binding.weekTspImg.setImageResource(
                        if (weekBean.tspAvgStatus > 0) R.drawable.ic_red_up else R.drawable.ic_green_down
                    )
                    ViewUtil.setVisible(binding.weekTspImg, weekBean.tspAvgStatus != 0)

                    // Colours use the unrounded values, so a reading that rounds across a colour
                    // threshold can show a number whose colour matches its neighbour band.
                    binding.pm25Text.setTextColor(AirQualityColor.pm25Color(weekBean.pm25))
                    binding.pm10Text.setTextColor(AirQualityColor.pm10Color(weekBean.pm10))
                    // The colour is chosen from the same divided-by-1000 TSP value that is
                    // displayed.
                    binding.tspText.setTextColor(AirQualityColor.tspColor(weekBean.tsp / 1000))

                    // The chart, sections and suggestions are refreshed only inside the non-null
                    // branch, so null data leaves the previous content in place.
                    setLineChart(weekBean.cqPm10)
                    updateMonitorSection(weekBean)
                    updateSuggestions(weekBean)
                }
            } else {
                ToastUtils.show(this@SmartWeekActivity, rsp.msg)
            }
        }
    }

    override fun initView() {
        super.initView()
        binding.monitorRecycler.layoutManager = LinearLayoutManager(this)
        binding.monitorRecycler.addItemDecoration(
            GridSpacingItemDecoration(
                NumberFormatter.dp(
                    10
                )
            )
        )
        adapter = SmartReportAdapter(sections)
        binding.monitorRecycler.adapter = adapter

        binding.suggestRecycler.layoutManager = LinearLayoutManager(this)
        binding.suggestRecycler.addItemDecoration(
            GridSpacingItemDecoration(
                NumberFormatter.dp(
                    5
                )
            )
        )
        suggestAdapter = SuggestAdapter(suggestions)
        binding.suggestRecycler.adapter = suggestAdapter
    }

    /**
     * Turns an x value back into milliseconds via DateUtils.millis and prints only hour and
     * minute, so readings from different days with the same clock time get the same label.
     */
    internal class TimeAxisFormatter() : ValueFormatter() {
        override fun getFormattedValue(value: Float): String {
            val date = DateUtils.millis(value)
            return DateUtils.format(date, "HH:mm")
        }
    }

    private fun updateSuggestions(weekBean: SmartReportBean) {
        // Clearing first keeps repeated resumes from appending a second set of the three
        // sentences.
        suggestions.clear()

        suggestions.add("今日厂区PM10日均值${weekBean.kqzl}省控值，整体污染排放浓度较昨日有所${weekBean.compared},厂区空气质量${weekBean.airQuality}。")
        suggestions.add("今日厂区总体TSP浓度处于${weekBean.tspConcentration}水平，浓度均值偏高区域分别为：${weekBean.oneValue}和${weekBean.twoValue}。")
        suggestions.add("今日厂区治理、监测设备正常运行，厂区环保车辆符合调度需求，洗车机总洗车次数${weekBean.countXiChe}次，车辆违规行为${weekBean.wjxw}件。")

        suggestAdapter.notifyDataSetChanged()
    }

    private fun setLineChart(cqPm10: ArrayList<CqPm10>?) {
        // With no readings the chart is left untouched, keeping whatever it showed before.
        if (cqPm10.isNullOrEmpty()) {
            return
        }
        // The highest PM10 reading becomes the top of the left axis, e.g. readings 40, 85 and 62
        // give an axis from 0 to 85, so the peak touches the top edge.
        val maxValue = cqPm10.maxByOrNull { it.pm10 }?.pm10 ?: 0.0
        val lineChart = binding.lineChart
        //设置图表的偏移
        lineChart.setExtraOffsets(5f, 0f, 0f, 10f)
        //无描述
        lineChart.description.isEnabled = false
        lineChart.setScaleEnabled(false)          //是否可以缩放 x和y轴
        lineChart.isDragEnabled = false            //是否可以拖拽
        // Draws the line from left to right over 1000 ms each time the chart is set up.
        lineChart.animateX(1000)

        lineChart.isDragXEnabled = true
        lineChart.isDragYEnabled = true

        val xAxis = lineChart.xAxis
        xAxis.position = XAxis.XAxisPosition.BOTTOM
        xAxis.textColor = Color.WHITE
        xAxis.setDrawGridLines(false)

        lineChart.axisLeft.axisMinimum = 0f
        lineChart.axisLeft.axisMaximum = maxValue.toFloat()
        //y轴的标签颜色
        lineChart.axisLeft.textColor = Color.WHITE

        lineChart.axisRight.setDrawGridLines(false)
        //y 轴周围左侧的
        lineChart.axisLeft.setDrawGridLines(false)
        //右面的y轴消失
        lineChart.axisRight.setDrawLabels(false)
        //右侧的Y轴线消失
        lineChart.axisRight.setDrawAxisLine(false)

        // The axis values are times from DateUtils.toFloat, so only the hour and minute are drawn.
        xAxis.valueFormatter = TimeAxisFormatter()

        val valueList = ArrayList<Entry>()

        cqPm10.forEach {
            // Each reading becomes one point: x is createTime parsed with the given pattern, y is
            // the PM10 value; points keep the order of the response list.
            val entry = Entry(DateUtils.toFloat(it.createTime, "yyyy-MM-dd HH:mm"), it.pm10.toFloat())
            valueList.add(entry)
        }

        val markerView = MyMarkerViewSmartReport(this@SmartWeekActivity)
        // When a point is touched, the marker shows its time as HH:mm and its PM10 rounded to a
        // whole number, on the same colour as the line.
        markerView.setCallback { entry, textView, contentLayout, aChart ->
            textView.text =
                "${DateUtils.format(DateUtils.millis(entry.x), "HH:mm")} PM10：${
                    NumberFormatter.format(
                        entry.y.toDouble(),
                        0
                    )
                }"
            contentLayout.setBackgroundColor(Color.parseColor("#88ffeb"))
        }
        markerView.chartView = lineChart
        lineChart.marker = markerView
        // Single data set with values printed at each point, no circles and cubic smoothing
        // between points.
        val se1 = LineDataSet(valueList, "PM10")
        se1.color = Color.parseColor("#88ffeb")
        se1.setDrawValues(true)
        se1.setDrawCircles(false)
        //true表示填充区域颜色
        se1.setDrawFilled(false)
        se1.mode = LineDataSet.Mode.CUBIC_BEZIER
        //折线图的位置 y轴左侧
        se1.axisDependency = YAxis.AxisDependency.LEFT

        lineChart.data = LineData(se1)
        // The legend is off, leaving only the one unlabeled line.
        lineChart.legend.isEnabled = false
    }

    /**
     * Rebuilds up to four sections in a fixed order: monitors, governance devices, vehicles, car
     * washers. Any null or empty list is skipped, so the section count varies from 0 to 4. The
     * second title holds an HTML font tag that the header renders through HtmlCompat.
     */
    private fun updateMonitorSection(weekBean: SmartReportBean) {
        sections.clear()
        if (!weekBean.monitorList.isNullOrEmpty()) {
            sections.add(
                SmartReportDataBean(
                    "监测设备运行情况",
                    "监测设备（<font color='#00FEFE'>${weekBean.monitorCount}</font>台）",
                    "类型",
                    "",
                    "数量(台)",
                    weekBean.monitorList!!
                )
            )
        }
        // Only this section passes a non-empty subTitle2, which is what makes onBindItem show both
        // the count and the open count columns.
        if (!weekBean.governmentList.isNullOrEmpty()) {
            sections.add(
                SmartReportDataBean(
                    "治理设备运行情况",
                    "治理设备（<font color='#00FEFE'>${weekBean.governmentCount}</font>台）",
                    "类型",
                    "数量(台)",
                    "日开启数量(台)",
                    weekBean.governmentList!!
                )
            )
        }
        //厂区环保车
        if (!weekBean.vehicleList.isNullOrEmpty()) {
            sections.add(
                SmartReportDataBean(
                    "",
                    "环保车辆（<font color='#00FEFE'>${weekBean.vehicleCount}</font>台）",
                    "类型",
                    "",
                    "数量(台)",
                    weekBean.vehicleList!!
                )
            )
        }
        //洗车机
        if (!weekBean.carWashingList.isNullOrEmpty()) {
            sections.add(
                SmartReportDataBean(
                    "",
                    "洗车机（<font color='#00FEFE'>${weekBean.carWashingCount}</font>台）",
                    "洗车机名称",
                    "",
                    "今日洗车次数(次)",
                    weekBean.carWashingList!!
                )
            )
        }
        // Uses SectionAdapter's own refresh after the list is rebuilt, so headers and items are
        // recomputed from the new sections.
        adapter.notifyDataChanged()
    }

    /**
     * Reads sections by index from the activity's shared list; each section yields one header plus
     * one row per entry in its data list.
     */
    internal class SmartReportAdapter(private val arrayList: ArrayList<SmartReportDataBean>) :
        SectionAdapter() {
        override fun getSectionHeaderLayoutId(sectionIndex: Int): Int {
            return R.layout.item_smart_header_view
        }

        override fun getSectionItemLayoutId(sectionIndex: Int): Int {
            return R.layout.item_smart_view
        }

        override fun getSectionItemCount(sectionIndex: Int): Int {
            return arrayList[sectionIndex].data.size
        }

        override fun getSectionCount(): Int {
            return arrayList.size
        }

        override fun onBindSectionHeader(holder: BaseViewHolder, sectionIndex: Int, itemIndex: Int) {
            val bean = arrayList[sectionIndex]
            // The vehicle and car washer sections pass an empty title1, so their header hides that
            // title.
            holder.setText(R.id.item_title_1, bean.title1)
                .setVisible(R.id.item_title_1, !bean.title1.isNullOrEmpty())
                .setText(R.id.item_title_2, HtmlCompat.fromHtml(bean.title2, HtmlCompat.FROM_HTML_MODE_LEGACY))
                .setText(R.id.item_type_1, bean.subTitle1)
                .setText(R.id.item_type_2, bean.subTitle2)
                .setText(R.id.item_type_3, bean.subTitle3)
        }

        override fun onBindItem(holder: BaseViewHolder, sectionIndex: Int, itemIndex: Int, globalIndex: Int) {
            val data = arrayList[sectionIndex].data[itemIndex]
            // A non-empty subTitle2 selects the two-number layout. Governance device with count 5
            // and openNum 3: item_count_1 shows 5 and item_count_2 shows 3. Monitor with count 5:
            // item_count_1 is hidden and item_count_2 shows 5.
            val hasOpenCount = arrayList[sectionIndex].subTitle2.isNotEmpty()
            holder.setText(R.id.item_name, data.nameStr)
                .setText(R.id.item_count_1, data.count.toString())
                .setVisible(R.id.item_count_1, hasOpenCount)
                .setText(R.id.item_count_2, if (hasOpenCount) data.openNum.toString() else data.count.toString())
        }
    }
}
