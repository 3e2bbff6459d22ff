package com.minevik.hosekeeper.view

import android.content.Context
import android.view.View
import android.widget.TextView
import com.github.mikephil.charting.charts.Chart
import com.github.mikephil.charting.components.MarkerView
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.utils.MPPointF
import com.minevik.manager315.R

/**
 * Marker of the daily-report and source charts: one text line on a coloured box; the caller's
 * callback (entry, text view, box, chart) fills both for the touched entry.
 */
class MyMarkerViewSmartReport(context: Context) :
    MarkerView(context, R.layout.layout_smart_report_marker_view) {
    private val valueText: TextView = findViewById(R.id.marker_text)
    private val contentLayout: View = findViewById(R.id.marker_content)

    private var callback: ((Entry, TextView, View, Chart?) -> Unit)? = null

    override fun refreshContent(e: Entry, highlight: Highlight) {
        callback?.invoke(e, valueText, contentLayout, chartView)
        super.refreshContent(e, highlight)
    }

    override fun getOffset(): MPPointF = MPPointF(-(width / 2).toFloat(), -height.toFloat())

    fun setCallback(listener: (Entry, TextView, View, Chart?) -> Unit) {
        callback = listener
    }
}
