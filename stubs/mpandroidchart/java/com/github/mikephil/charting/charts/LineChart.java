// Small replacement of the MPAndroidChart library with only the members this app calls
// (the real library is not served by the registry).
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.Utils;
import java.util.List;

/**
 * Line chart: axes with formatted labels, optional grid/axis lines, linear or cubic lines with
 * optional fill, circles and value texts, a legend at the top, and the marker at the highlighted
 * entry. Touching the chart highlights the nearest entry. Zooming and panning are not supported.
 */
public class LineChart extends Chart {
    private static final int LABEL_COUNT = 6;
    private static final float CUBIC_INTENSITY = 0.2f;

    private final XAxis mXAxis = new XAxis();
    private final YAxis mAxisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    private final YAxis mAxisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    private LineData mData;
    private boolean mScaleEnabled = true;
    private boolean mDragXEnabled = true;
    private boolean mDragYEnabled = true;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    private final RectF mContent = new RectF();

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setData(LineData data) {
        mData = data;
        notifyDataSetChanged();
    }

    public LineData getData() {
        return mData;
    }

    public LineData getLineData() {
        return mData;
    }

    /** Drops the data and the highlight; the no-data text is shown. */
    public void clear() {
        mData = null;
        mHighlight = null;
        invalidate();
    }

    /** Recomputes min/max of the data and the axis ranges, then redraws. */
    public void notifyDataSetChanged() {
        if (mData != null) {
            mData.calcMinMax();
            calcAxes();
        }
        invalidate();
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    /** Stored only: this replacement never zooms. */
    public void setScaleEnabled(boolean enabled) {
        mScaleEnabled = enabled;
    }

    /**
     * The drag flags are only stored and read back by their getters; nothing here pans, while
     * MPAndroidChart uses them to move a zoomed chart.
     */
    public void setDragEnabled(boolean enabled) {
        mDragXEnabled = enabled;
        mDragYEnabled = enabled;
    }

    public boolean isDragEnabled() {
        return mDragXEnabled || mDragYEnabled;
    }

    public void setDragXEnabled(boolean enabled) {
        mDragXEnabled = enabled;
    }

    public boolean isDragXEnabled() {
        return mDragXEnabled;
    }

    public void setDragYEnabled(boolean enabled) {
        mDragYEnabled = enabled;
    }

    public boolean isDragYEnabled() {
        return mDragYEnabled;
    }

    /**
     * Touches are taken and highlighted even if the app never asked for highlighting;
     * MPAndroidChart lets setTouchEnabled and setHighlightPerTapEnabled turn this off, and this
     * replacement has neither.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mData == null || mContent.width() <= 0f) {
            return false;
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            mHighlight = highlightAt(event.getX(), event.getY());
            invalidate();
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mData == null) {
            if (!TextUtils.isEmpty(mNoDataText)) {
                mTextPaint.setColor(mNoDataTextColor);
                mTextPaint.setTextSize(dp(12f));
                mTextPaint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(mNoDataText, getWidth() / 2f, getHeight() / 2f, mTextPaint);
            }
            return;
        }
        calcAxes();
        float pad = dp(10f);
        float outerLeft = pad + dp(mExtraOffsets[0]);
        float legendTop = pad + dp(mExtraOffsets[1]);
        float left = outerLeft;
        float top = legendTop;
        float right = getWidth() - pad - dp(mExtraOffsets[2]);
        float bottom = getHeight() - pad - dp(mExtraOffsets[3]);
        if (mLegend.isEnabled()) {
            // The legend is measured before anything is drawn so that the content starts below it;
            // MPAndroidChart's default puts the legend at the bottom left.
            top += drawLegend(null, outerLeft, legendTop, right - outerLeft) + dp(5f);
        }
        float[] xLabels = labelValues(mXAxis);
        float[] leftLabels = labelValues(mAxisLeft);
        float[] rightLabels = labelValues(mAxisRight);
        if (mXAxis.isEnabled() && mXAxis.isDrawLabelsEnabled()) {
            bottom -= textHeight(mXAxis) + dp(4f);
        }
        left += labelWidth(mAxisLeft, leftLabels);
        right -= labelWidth(mAxisRight, rightLabels);
        mContent.set(left, top, Math.max(left + 1f, right), Math.max(top + 1f, bottom));

        drawAxis(canvas, mXAxis, xLabels);
        drawAxis(canvas, mAxisLeft, leftLabels);
        drawAxis(canvas, mAxisRight, rightLabels);
        int saved = canvas.save();
        canvas.clipRect(mContent);
        for (ILineDataSet set : mData.getDataSets()) {
            drawDataSet(canvas, set);
        }
        canvas.restoreToCount(saved);
        if (mLegend.isEnabled()) {
            drawLegend(canvas, outerLeft, legendTop, right - outerLeft);
        }
        drawHighlight(canvas);
    }

    private void calcAxes() {
        mXAxis.calculate(mData.getXMin(), mData.getXMax());
        mAxisLeft.calculate(mData.getYMin(YAxis.AxisDependency.LEFT), mData.getYMax(YAxis.AxisDependency.LEFT));
        mAxisRight.calculate(mData.getYMin(YAxis.AxisDependency.RIGHT), mData.getYMax(YAxis.AxisDependency.RIGHT));
    }

    private float dp(float value) {
        return Utils.convertDpToPixel(value);
    }

    private YAxis axisFor(ILineDataSet set) {
        return set.getAxisDependency() == YAxis.AxisDependency.RIGHT ? mAxisRight : mAxisLeft;
    }

    private float xPx(float x) {
        return mContent.left + (x - mXAxis.mAxisMinimum)
                / (mXAxis.mAxisMaximum - mXAxis.mAxisMinimum) * mContent.width();
    }

    private float yPx(float y, YAxis axis) {
        return mContent.bottom - (y - axis.mAxisMinimum)
                / (axis.mAxisMaximum - axis.mAxisMinimum) * mContent.height();
    }

    /** About LABEL_COUNT "round" values (1/2/5 x 10^n steps, at least the granularity) inside the axis range. */
    private static float[] labelValues(AxisBase axis) {
        double min = axis.mAxisMinimum;
        double range = (double) axis.mAxisMaximum - min;
        if (!(range > 0) || Double.isInfinite(range)) {
            return new float[0];
        }
        // The label count is always LABEL_COUNT, not the axis's setLabelCount value as in
        // MPAndroidChart, and the step is rounded to 1, 2 or 5 times a power of ten; e.g. a 0 to 7
        // axis gives 7 / 5 = 1.4, digit 1.4 becomes step 2, so the labels are 0, 2, 4 and 6.
        double interval = range / (LABEL_COUNT - 1);
        double magnitude = Math.pow(10, Math.floor(Math.log10(interval)));
        double digit = interval / magnitude;
        interval = (digit > 5 ? 10 : digit > 2 ? 5 : digit > 1 ? 2 : 1) * magnitude;
        interval = Math.max(interval, axis.getGranularity());
        double first = Math.ceil(min / interval) * interval;
        int count = Math.max(0, Math.min(50, (int) Math.floor((min + range - first) / interval + 1e-6) + 1));
        float[] values = new float[count];
        for (int i = 0; i < count; i++) {
            values[i] = (float) (first + i * interval);
        }
        return values;
    }

    private String label(AxisBase axis, float value) {
        String text = axis.getValueFormatter().getFormattedValue(value);
        return text == null ? "" : text;
    }

    private void useTextOf(AxisBase axis) {
        mTextPaint.setTextSize(axis.getTextSize());
        mTextPaint.setColor(axis.getTextColor());
    }

    private float textHeight(AxisBase axis) {
        useTextOf(axis);
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        return fm.descent - fm.ascent;
    }

    private float labelWidth(YAxis axis, float[] values) {
        if (!axis.isEnabled() || !axis.isDrawLabelsEnabled()) {
            return 0f;
        }
        useTextOf(axis);
        float width = 0f;
        for (float v : values) {
            width = Math.max(width, mTextPaint.measureText(label(axis, v)));
        }
        return Math.max(width + dp(10f), dp(axis.getMinWidth()));
    }

    private void drawAxis(Canvas canvas, AxisBase axis, float[] values) {
        if (!axis.isEnabled()) {
            return;
        }
        boolean isX = axis == mXAxis;
        boolean isLeft = axis == mAxisLeft;
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(dp(1f));
        // Grid and axis lines are always gray and 1dp wide; MPAndroidChart takes their colours and
        // widths from the axis.
        mPaint.setColor(Color.GRAY);
        useTextOf(axis);
        mTextPaint.setTextAlign(isX ? Paint.Align.CENTER : isLeft ? Paint.Align.RIGHT : Paint.Align.LEFT);
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        for (float v : values) {
            float pos = isX ? xPx(v) : yPx(v, (YAxis) axis);
            if (axis.isDrawGridLinesEnabled()) {
                if (isX) {
                    canvas.drawLine(pos, mContent.top, pos, mContent.bottom, mPaint);
                } else {
                    canvas.drawLine(mContent.left, pos, mContent.right, pos, mPaint);
                }
            }
            if (axis.isDrawLabelsEnabled()) {
                if (isX) {
                    canvas.drawText(label(axis, v), pos, mContent.bottom + dp(4f) - fm.ascent, mTextPaint);
                } else {
                    float x = isLeft ? mContent.left - dp(5f) : mContent.right + dp(5f);
                    canvas.drawText(label(axis, v), x, pos - (fm.ascent + fm.descent) / 2f, mTextPaint);
                }
            }
        }
        if (axis.isDrawAxisLineEnabled()) {
            if (isX) {
                canvas.drawLine(mContent.left, mContent.bottom, mContent.right, mContent.bottom, mPaint);
            } else {
                float x = isLeft ? mContent.left : mContent.right;
                canvas.drawLine(x, mContent.top, x, mContent.bottom, mPaint);
            }
        }
    }

    private void drawDataSet(Canvas canvas, ILineDataSet set) {
        int n = set.getEntryCount();
        if (n == 0) {
            return;
        }
        YAxis axis = axisFor(set);
        float[] px = new float[n];
        float[] py = new float[n];
        for (int i = 0; i < n; i++) {
            Entry e = set.getEntryForIndex(i);
            px[i] = xPx(e.getX());
            py[i] = yPx(e.getY(), axis);
        }
        mPath.reset();
        mPath.moveTo(px[0], py[0]);
        for (int i = 1; i < n; i++) {
            if (set.getMode() == LineDataSet.Mode.CUBIC_BEZIER) {
                int a = Math.max(i - 2, 0);
                int b = i - 1;
                int d = Math.min(i + 1, n - 1);
                // The curve strength is the fixed CUBIC_INTENSITY; MPAndroidChart reads the data
                // set's cubic intensity.
                mPath.cubicTo(px[b] + (px[i] - px[a]) * CUBIC_INTENSITY, py[b] + (py[i] - py[a]) * CUBIC_INTENSITY,
                        px[i] - (px[d] - px[b]) * CUBIC_INTENSITY, py[i] - (py[d] - py[b]) * CUBIC_INTENSITY,
                        px[i], py[i]);
            } else {
                mPath.lineTo(px[i], py[i]);
            }
        }
        if (set.isDrawFilledEnabled()) {
            Path fill = new Path(mPath);
            // The fill always reaches the content's bottom edge at a fixed alpha of 85;
            // MPAndroidChart's default fill formatter stops it at zero when the data has both
            // signs and uses the data set's fill alpha.
            fill.lineTo(px[n - 1], mContent.bottom);
            fill.lineTo(px[0], mContent.bottom);
            fill.close();
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(set.getFillColor());
            mPaint.setAlpha(85);
            canvas.drawPath(fill, mPaint);
        }
        mPaint.setStyle(Paint.Style.STROKE);
        // Line width and circle radius are fixed; MPAndroidChart takes both from the data set.
        mPaint.setStrokeWidth(dp(1.5f));
        mPaint.setColor(set.getColor());
        canvas.drawPath(mPath, mPaint);
        if (set.isDrawCirclesEnabled()) {
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(set.getCircleColor());
            for (int i = 0; i < n; i++) {
                canvas.drawCircle(px[i], py[i], dp(3f), mPaint);
            }
        }
        if (set.isDrawValuesEnabled()) {
            // Values are drawn as plain float strings in fixed 9dp black; MPAndroidChart uses the
            // data set's value formatter, text size and colour.
            mTextPaint.setTextSize(dp(9f));
            mTextPaint.setColor(Color.BLACK);
            mTextPaint.setTextAlign(Paint.Align.CENTER);
            for (int i = 0; i < n; i++) {
                canvas.drawText(String.valueOf(set.getEntryForIndex(i).getY()), px[i], py[i] - dp(5f), mTextPaint);
            }
        }
    }

    /** Measures (canvas null) or draws the legend; returns its height. */
    private float drawLegend(Canvas canvas, float left, float top, float width) {
        mTextPaint.setTextSize(mLegend.getTextSize());
        mTextPaint.setColor(mLegend.getTextColor());
        mTextPaint.setTextAlign(Paint.Align.LEFT);
        mPaint.setStyle(Paint.Style.FILL);
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        float lineHeight = fm.descent - fm.ascent;
        float form = dp(8f);
        float formSpace = dp(3f);
        float x = left;
        float y = top;
        for (ILineDataSet set : mData.getDataSets()) {
            String text = set.getLabel() == null ? "" : set.getLabel();
            float w = form + formSpace + mTextPaint.measureText(text);
            if (mLegend.isWordWrapEnabled() && x > left && x + w > left + width) {
                x = left;
                y += lineHeight;
            }
            if (canvas != null) {
                mPaint.setColor(set.getColor());
                canvas.drawRect(x, y + (lineHeight - form) / 2f, x + form, y + (lineHeight + form) / 2f, mPaint);
                canvas.drawText(text, x + form + formSpace, y - fm.ascent, mTextPaint);
            }
            x += w + dp(6f);
        }
        return y + lineHeight - top;
    }

    /** The entry nearest to x; among equally near ones the one nearest to y (unless y is NaN). */
    private static Entry nearest(ILineDataSet set, float x, float y) {
        Entry best = null;
        float bestDx = Float.MAX_VALUE;
        float bestDy = Float.MAX_VALUE;
        for (int i = 0; i < set.getEntryCount(); i++) {
            Entry e = set.getEntryForIndex(i);
            float dx = Math.abs(e.getX() - x);
            float dy = Float.isNaN(y) ? 0f : Math.abs(e.getY() - y);
            if (dx < bestDx || (dx == bestDx && dy < bestDy)) {
                best = e;
                bestDx = dx;
                bestDy = dy;
            }
        }
        return best;
    }

    /** Per data set the entry nearest to the touched x; of those the one nearest on screen. */
    private Highlight highlightAt(float touchX, float touchY) {
        float x = mXAxis.mAxisMinimum
                + (touchX - mContent.left) / mContent.width() * (mXAxis.mAxisMaximum - mXAxis.mAxisMinimum);
        List<ILineDataSet> sets = mData.getDataSets();
        Highlight best = null;
        double bestDistance = Double.MAX_VALUE;
        for (int i = 0; i < sets.size(); i++) {
            Entry e = nearest(sets.get(i), x, Float.NaN);
            if (e == null) {
                continue;
            }
            double distance = Math.hypot(xPx(e.getX()) - touchX, yPx(e.getY(), axisFor(sets.get(i))) - touchY);
            if (distance < bestDistance) {
                bestDistance = distance;
                best = new Highlight(e.getX(), e.getY(), i);
            }
        }
        return best;
    }

    /** Highlight lines and the marker (refreshed first) at the highlighted entry. */
    private void drawHighlight(Canvas canvas) {
        Highlight h = mHighlight;
        List<ILineDataSet> sets = mData.getDataSets();
        if (h == null || h.getDataSetIndex() >= sets.size()) {
            return;
        }
        ILineDataSet set = sets.get(h.getDataSetIndex());
        Entry e = nearest(set, h.getX(), h.getY());
        if (e == null) {
            return;
        }
        float x = xPx(e.getX());
        float y = yPx(e.getY(), axisFor(set));
        float tolerance = 1f;
        if (x < mContent.left - tolerance || x > mContent.right + tolerance
                || y < mContent.top - tolerance || y > mContent.bottom + tolerance) {
            return;
        }
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(dp(0.5f));
        // Highlight lines always use this colour and width; MPAndroidChart reads the data set's
        // highlight settings.
        mPaint.setColor(Color.rgb(255, 187, 115));
        canvas.drawLine(x, mContent.top, x, mContent.bottom, mPaint);
        canvas.drawLine(mContent.left, y, mContent.right, y, mPaint);
        if (mMarker != null) {
            mMarker.refreshContent(e, h);
            mMarker.draw(canvas, x, y);
        }
    }
}
