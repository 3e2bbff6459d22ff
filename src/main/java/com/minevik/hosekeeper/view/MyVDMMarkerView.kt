/*
 * Builds a LineChart tooltip that shows only the highlighted entry: its formatted time, a fixed
 * caption, its y value and the unit suffix. The listener fires only for points of the data set
 * labelled "1", either directly when that set is highlighted or, otherwise, only if that set
 * contains the entry. Placement works like the other marker: getOffset centres it vertically, and
 * getOffsetForDrawingAtPoint flips it left at the right edge and clamps it to the chart's top or
 * bottom.
 */
package com.minevik.hosekeeper.view

import android.annotation.SuppressLint
import android.content.Context
import android.widget.TextView
import com.minevik.manager315.R
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.MarkerView
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.utils.MPPointF
import com.minevik.hosekeeper.utils.DateUtils

class MyVDMMarkerView(context: Context) :
    MarkerView(context, R.layout.layout_mulit_marker_view) {
    private val valueText: TextView = findViewById(R.id.marker_pm10)
    private var format = "HH:mm"
    /**
     * The unit is appended right after the value with no separator and is empty by default.
     */
    var unit = ""

    private var callback: ((Entry) -> Unit)? = null

    @SuppressLint("SetTextI18n")
    override fun refreshContent(e: Entry, highlight: Highlight) {
        val chart = chartView as LineChart
        val data = chart.lineData
        val index = highlight.dataSetIndex
        val dataSet = data.dataSets[index]
        valueText.text =
            "${DateUtils.format(
                DateUtils.millis(e.x),
                format
            )} 检测值:${e.y}${unit}"
        invalidate()

        val lineDataSet1 = data.dataSets.firstOrNull {
            it.label == "1"
        }
        super.refreshContent(e, highlight)
        if (dataSet.label == "1") {
            callback?.invoke(e)
        } else {
            // A highlight on another set still fires when the set labelled "1" holds the same
            // entry. A null lineDataSet1 means no such set exists, so nothing fires.
            if (lineDataSet1?.contains(e) == true) {
                callback?.invoke(e)
            }
        }
    }

    override fun getOffsetForDrawingAtPoint(posX: Float, posY: Float): MPPointF {

        // 规定偏移量位置
        val offset: MPPointF = offset
        if (chartView.width - posX < width) {
            offset.x = -width.toFloat()
        }
        // 设置可绘制区域
        if (height < chartView.height) { // 只有height小于chartView的height才执行下面逻辑
            if (posY.toInt() !in height / 2..chartView.height - height / 2) {
                offset.y = if (posY < height / 2) -posY else chartView.height - posY - height
            }
        }

        return offset
    }

    override fun getOffset(): MPPointF {
        return MPPointF(
            0.0f,
            (-height / 2).toFloat()
        )
    }

    fun setCallback(listener: (Entry) -> Unit) {
        callback = listener
    }

    fun setFormat(pattern: String) {
        format = pattern
    }

}
