/*
 * Serializable holder for two RankRecord lists, pm10lists and pm25lists, whose getters and setters
 * hand out and replace the list references directly.
 */
package com.minevik.hosekeeper.bean;

import kotlin.jvm.internal.DefaultConstructorMarker;

import java.io.Serializable;
import java.util.ArrayList;

public final class RankMonitorBean implements Serializable {
    private ArrayList<RankRecord> pm10lists;
    private ArrayList<RankRecord> pm25lists;

    public RankMonitorBean() {
        // Mask 3 sets both default bits, so the no-argument form starts with two new empty lists
        // instead of nulls.
        this(null, null, 3, null);
    }

    /**
     * Stores the given lists as they are, nulls included, without copying them.
     */
    public RankMonitorBean(ArrayList<RankRecord> pm10lists, ArrayList<RankRecord> pm25lists) {
        this.pm10lists = pm10lists;
        this.pm25lists = pm25lists;
    }

    public /* synthetic */ RankMonitorBean(ArrayList pm10lists, ArrayList pm25lists, int mask, DefaultConstructorMarker marker) {
        // Bit 1 of mask defaults pm10lists and bit 2 defaults pm25lists; a clear bit keeps the list
        // that was passed.
        this((mask & 1) != 0 ? new ArrayList() : pm10lists, (mask & 2) != 0 ? new ArrayList() : pm25lists);
    }

    public final ArrayList<RankRecord> getPm10lists() {
        return this.pm10lists;
    }

    public final ArrayList<RankRecord> getPm25lists() {
        return this.pm25lists;
    }

    public final void setPm10lists(ArrayList<RankRecord> pm10lists) {
        this.pm10lists = pm10lists;
    }

    public final void setPm25lists(ArrayList<RankRecord> pm25lists) {
        this.pm25lists = pm25lists;
    }
}
