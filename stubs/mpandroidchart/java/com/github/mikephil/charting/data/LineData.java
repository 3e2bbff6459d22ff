// Small replacement of the MPAndroidChart library with only the members this app calls
// (the real library is not served by the registry).
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The data sets of one line chart and their combined min/max. */
public class LineData {
    private final List<ILineDataSet> mDataSets;
    private float mXMin, mXMax;
    private final float[] mYMin = new float[2];
    private final float[] mYMax = new float[2];

    public LineData(ILineDataSet... dataSets) {
        this(Arrays.asList(dataSets));
    }

    public LineData(List<ILineDataSet> dataSets) {
        mDataSets = dataSets == null ? new ArrayList<>() : dataSets;
        calcMinMax();
    }

    public List<ILineDataSet> getDataSets() {
        return mDataSets;
    }

    public int getEntryCount() {
        int count = 0;
        for (ILineDataSet set : mDataSets) {
            count += set.getEntryCount();
        }
        return count;
    }

    /** Recomputes every set's min/max and the totals; an axis side without entries uses the other side's range. */
    public void calcMinMax() {
        mXMin = mYMin[0] = mYMin[1] = Float.MAX_VALUE;
        mXMax = mYMax[0] = mYMax[1] = -Float.MAX_VALUE;
        for (ILineDataSet set : mDataSets) {
            set.calcMinMax();
            if (set.getEntryCount() == 0) {
                continue;
            }
            int side = set.getAxisDependency().ordinal();
            mXMin = Math.min(mXMin, set.getXMin());
            mXMax = Math.max(mXMax, set.getXMax());
            mYMin[side] = Math.min(mYMin[side], set.getYMin());
            mYMax[side] = Math.max(mYMax[side], set.getYMax());
        }
        if (mXMin > mXMax) {
            mXMin = mYMin[0] = mYMin[1] = 0f;
            mXMax = mYMax[0] = mYMax[1] = 1f;
        }
        for (int side = 0; side < 2; side++) {
            if (mYMin[side] > mYMax[side]) {
                mYMin[side] = mYMin[1 - side];
                mYMax[side] = mYMax[1 - side];
            }
        }
    }

    public float getXMin() {
        return mXMin;
    }

    public float getXMax() {
        return mXMax;
    }

    public float getYMin(YAxis.AxisDependency axis) {
        return mYMin[axis.ordinal()];
    }

    public float getYMax(YAxis.AxisDependency axis) {
        return mYMax[axis.ordinal()];
    }
}
