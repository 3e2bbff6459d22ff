// Small replacement of the MPAndroidChart library with only the members this app calls
// (the real library is not served by the registry).
package com.github.mikephil.charting.components;

import android.content.Context;
import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;

/** A marker built from a layout; the chart draws it (it is never attached) at the highlighted entry. */
public class MarkerView extends RelativeLayout implements IMarker {
    private final MPPointF mOffset = new MPPointF(0f, 0f);
    private Chart mChart;

    public MarkerView(Context context, int layoutResource) {
        super(context);
        LayoutInflater.from(context).inflate(layoutResource, this);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        measureAndLayout();
    }

    public void setChartView(Chart chart) {
        mChart = chart;
    }

    public Chart getChartView() {
        return mChart;
    }

    @Override
    public MPPointF getOffset() {
        return mOffset;
    }

    /** getOffset(), moved so that the marker stays inside the chart. */
    @Override
    public MPPointF getOffsetForDrawingAtPoint(float posX, float posY) {
        MPPointF offset = getOffset();
        MPPointF result = new MPPointF(offset.x, offset.y);
        int width = getWidth();
        int height = getHeight();
        if (posX + result.x < 0) {
            result.x = -posX;
        } else if (mChart != null && posX + width + result.x > mChart.getWidth()) {
            result.x = mChart.getWidth() - posX - width;
        }
        if (posY + result.y < 0) {
            result.y = -posY;
        } else if (mChart != null && posY + height + result.y > mChart.getHeight()) {
            result.y = mChart.getHeight() - posY - height;
        }
        return result;
    }

    /** Subclasses fill their views, then call super so that the new content is measured and laid out. */
    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        measureAndLayout();
    }

    @Override
    public void draw(Canvas canvas, float posX, float posY) {
        MPPointF offset = getOffsetForDrawingAtPoint(posX, posY);
        int saved = canvas.save();
        canvas.translate(posX + offset.x, posY + offset.y);
        draw(canvas);
        canvas.restoreToCount(saved);
    }

    private void measureAndLayout() {
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        measure(spec, spec);
        layout(0, 0, getMeasuredWidth(), getMeasuredHeight());
    }
}
