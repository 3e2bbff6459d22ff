// Small replacement of the MPAndroidChart library with only the members this app calls
// (the real library is not served by the registry).
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;

/** Read side of a line data set, as used by the chart and the marker views. */
public interface ILineDataSet {
    String getLabel();

    int getEntryCount();

    /** The entry at {@code index}; throws IndexOutOfBoundsException like List.get. */
    Entry getEntryForIndex(int index);

    /** Index of this very entry object, or -1. */
    int getEntryIndex(Entry e);

    boolean contains(Entry e);

    void calcMinMax();

    float getXMin();

    float getXMax();

    float getYMin();

    float getYMax();

    YAxis.AxisDependency getAxisDependency();

    int getColor();

    int getCircleColor();

    int getFillColor();

    boolean isDrawValuesEnabled();

    boolean isDrawCirclesEnabled();

    boolean isDrawFilledEnabled();

    LineDataSet.Mode getMode();
}
