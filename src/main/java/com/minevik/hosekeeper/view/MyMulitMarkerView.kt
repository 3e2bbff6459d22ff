/*
 * Builds a LineChart tooltip that lists, for every data set, the entry at the highlighted point's
 * index as formatted time, set label and y value, one line per set. The text is set before the
 * library refresh runs, and then the optional listener gets the highlighted entry. getOffset
 * centres the marker vertically on the point, and getOffsetForDrawingAtPoint keeps it inside the
 * chart.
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

class MyMulitMarkerView(context: Context) :
    MarkerView(context, R.layout.layout_mulit_marker_view) {
    private val valueText: TextView = findViewById(R.id.marker_pm10)
    private var format = "HH:mm"

    private var callback: ((Entry) -> Unit)? = null

    @SuppressLint("SetTextI18n")
    override fun refreshContent(e: Entry, highlight: Highlight) {
        val chart = chartView as LineChart
        val data = chart.lineData
        // This is the index within the highlighted set, and it is reused for every other set, so
        // the lines match up only when the sets are aligned by position.
        val i = data.dataSets[highlight.dataSetIndex].getEntryIndex(e)

        valueText.text = data.dataSets.joinToString(separator = "\n") {
            val entry = it.getEntryForIndex(i)
            "${DateUtils.format(
                DateUtils.millis(entry.x),
                format
            )} ${it.label}:${entry.y}"
        }
        invalidate()
        super.refreshContent(e, highlight)
        callback?.invoke(e)
    }

    override fun getOffsetForDrawingAtPoint(posX: Float, posY: Float): MPPointF {

        // 规定偏移量位置
        val offset: MPPointF = offset
        if (chartView.width - posX < width) {
            offset.x = -width.toFloat()
        }
        // 设置可绘制区域
        if (height < chartView.height) { // 只有height小于chartView的height才执行下面逻辑
            // Example: with chart height 400 and marker height 100, posY 30 falls outside 50..350,
            // so y becomes -30 and the top sits at 0. posY 380 gives 400-380-100 = -80, which
            // keeps the bottom at 400.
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
