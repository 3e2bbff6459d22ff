// Small replacement of the MPAndroidChart library with only the members this app calls
// (the real library is not served by the registry).
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.ValueFormatter;

/** Axis settings and the current value range (recomputed from the data unless fixed by the app). */
public abstract class AxisBase extends ComponentBase {
    /** Current range; overwritten by {@link #calculate} unless a custom minimum/maximum was set. */
    public float mAxisMinimum = 0f;
    public float mAxisMaximum = 0f;

    private boolean mCustomMinimum = false;
    private boolean mCustomMaximum = false;
    private boolean mDrawGridLines = true;
    private boolean mDrawAxisLine = true;
    private boolean mDrawLabels = true;
    private float mGranularity = 0f;
    private ValueFormatter mValueFormatter;

    public void setDrawGridLines(boolean enabled) {
        mDrawGridLines = enabled;
    }

    public boolean isDrawGridLinesEnabled() {
        return mDrawGridLines;
    }

    public void setDrawAxisLine(boolean enabled) {
        mDrawAxisLine = enabled;
    }

    public boolean isDrawAxisLineEnabled() {
        return mDrawAxisLine;
    }

    public void setDrawLabels(boolean enabled) {
        mDrawLabels = enabled;
    }

    public boolean isDrawLabelsEnabled() {
        return mDrawLabels;
    }

    /** Smallest step between two labels, in axis units. */
    public void setGranularity(float granularity) {
        mGranularity = granularity;
    }

    public float getGranularity() {
        return mGranularity;
    }

    public void setValueFormatter(ValueFormatter formatter) {
        mValueFormatter = formatter;
    }

    /** The app's formatter, or a plain one (String.valueOf) when none was set. */
    public ValueFormatter getValueFormatter() {
        if (mValueFormatter == null) {
            mValueFormatter = new ValueFormatter() {
            };
        }
        return mValueFormatter;
    }

    public void setAxisMinimum(float min) {
        mCustomMinimum = true;
        mAxisMinimum = min;
    }

    public float getAxisMinimum() {
        return mAxisMinimum;
    }

    public void setAxisMaximum(float max) {
        mCustomMaximum = true;
        mAxisMaximum = max;
    }

    public float getAxisMaximum() {
        return mAxisMaximum;
    }

    /** Sets the range from the data's min/max, keeping custom bounds; {@code space} widens a free bound by that share of the range. */
    protected void calculate(float dataMin, float dataMax, float space) {
        float range = Math.abs(dataMax - dataMin);
        float min = mCustomMinimum ? mAxisMinimum : dataMin - range * space;
        float max = mCustomMaximum ? mAxisMaximum : dataMax + range * space;
        if (max <= min) {
            if (!mCustomMaximum) {
                max = min + 1f;
            } else if (!mCustomMinimum) {
                min = max - 1f;
            } else {
                max = min + 1f;
            }
        }
        mAxisMinimum = min;
        mAxisMaximum = max;
    }

    public void calculate(float dataMin, float dataMax) {
        calculate(dataMin, dataMax, 0f);
    }
}
