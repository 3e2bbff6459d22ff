/*
 * Parcelable wrapper around a nullable list of ItemWarnBean. writeToParcel writes a presence flag,
 * then the size, then each item through ItemWarnBean's own writeToParcel; the static CREATOR reads
 * the same layout back in the same order, so both sides must change together.
 */
package com.minevik.hosekeeper.bean;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.DefaultConstructorMarker;

import java.util.ArrayList;

public final class WarnCenterDataBean implements Parcelable {
    public static final Parcelable.Creator<WarnCenterDataBean> CREATOR;
    private ArrayList<ItemWarnBean> resultList;

    public WarnCenterDataBean(ArrayList<ItemWarnBean> resultList) {
        this.resultList = resultList;
    }

    /**
     * Bit 1 of mask forces resultList to null; the marker argument is ignored.
     */
    public /* synthetic */ WarnCenterDataBean(ArrayList resultList, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? null : resultList);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public final ArrayList<ItemWarnBean> getResultList() {
        return this.resultList;
    }

    public final void setResultList(ArrayList<ItemWarnBean> resultList) {
        this.resultList = resultList;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        ArrayList<ItemWarnBean> resultList = this.resultList;
        // A lone 0 flag encodes a null list, while an empty list is written as 1 followed by size
        // 0, so null and empty come back as different values.
        if (resultList == null) {
            out.writeInt(0);
            return;
        }
        out.writeInt(1);
        out.writeInt(resultList.size());
        for (ItemWarnBean itemWarnBean : resultList) {
            itemWarnBean.writeToParcel(out, flags);
        }
    }

    /**
     * Mask 1 selects the default, so the no-argument form starts with a null list, not an empty
     * one.
     */
    public WarnCenterDataBean() {
        this(null, 1, null);
    }

    static {
        final class Creator implements Parcelable.Creator<WarnCenterDataBean> {
            @Override
            public final WarnCenterDataBean createFromParcel(Parcel parcel) {
                ArrayList list;
                if (parcel.readInt() == 0) {
                    list = null;
                } else {
                    int size = parcel.readInt();
                    // Sized from the written count; for example, flag 1 and size 2 make the loop
                    // read exactly two item records with ItemWarnBean.CREATOR.
                    list = new ArrayList(size);
                    int i = 0;
                    while (i != size) {
                        list.add(ItemWarnBean.CREATOR.createFromParcel(parcel));
                        i++;
                    }
                }
                return new WarnCenterDataBean(list);
            }

            @Override
            public final WarnCenterDataBean[] newArray(int size) {
                return new WarnCenterDataBean[size];
            }
        }
        CREATOR = new Creator();
    }
}
