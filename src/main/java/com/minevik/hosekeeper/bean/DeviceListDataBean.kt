/*
 * Carries a page count and a list of device records, filled by Gson from the named JSON fields and
 * passed between Android components as a Parcelable whose write and read order must match.
 */
package com.minevik.hosekeeper.bean

import android.os.Parcel
import android.os.Parcelable

import java.util.ArrayList

import com.google.gson.annotations.SerializedName

/**
 * 描述: 设备列表bean
 */
data class DeviceListDataBean(
    @SerializedName("pages")
    var pages : Int = 0,

    @SerializedName("records")
    var records:ArrayList<DeviceRecord> = arrayListOf()
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(pages)
        // The count tells createFromParcel how many records follow; pages 3 with 2 records writes
        // 3, 2, then two record blocks.
        dest.writeInt(records.size)
        for (record in records) {
            record.writeToParcel(dest, flags)
        }
    }

    companion object CREATOR : Parcelable.Creator<DeviceListDataBean> {
        override fun createFromParcel(parcel: Parcel): DeviceListDataBean {
            // Reads fields in the order writeToParcel wrote them; a count of 0 yields an empty
            // list.
            val pages = parcel.readInt()
            val recordsSize = parcel.readInt()
            val records = ArrayList<DeviceRecord>(recordsSize)
            repeat(recordsSize) {
                val record = DeviceRecord.CREATOR.createFromParcel(parcel)
                records.add(record)
            }
            return DeviceListDataBean(pages, records)
        }

        override fun newArray(size: Int): Array<DeviceListDataBean?> {
            return arrayOfNulls(size)
        }
    }

}
