// Small replacement of the MPAndroidChart library with only the members this app calls
// (the real library is not served by the registry).
package com.github.mikephil.charting.data;

/** One point of a data set. Equality is identity, as the data sets compare entries by reference. */
public class Entry {
    private final float x;
    private final float y;

    public Entry(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }
}
