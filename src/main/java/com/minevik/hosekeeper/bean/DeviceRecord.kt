/*
 * Describes one device that is read from JSON by Gson and handed between Android components as a
 * Parcelable, so writeToParcel and createFromParcel must keep the same field order.
 */
package com.minevik.hosekeeper.bean

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class DeviceRecord(
    @SerializedName("deviceName")
    var deviceName: String = "",
    @SerializedName("deviceNo")
    var deviceNo: String = "",
    @SerializedName("typeName")
    var lastTypeName: String = "",
    @SerializedName("realStatus")
    var realStatus: Int = 0,
    @SerializedName("typeId")
    var typeId: String = ""
):Parcelable {
    override fun describeContents(): Int = 0

    /**
     * The fields are written in constructor order, with realStatus as the only int and in fourth
     * place.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(deviceName)
        out.writeString(deviceNo)
        out.writeString(lastTypeName)
        out.writeInt(realStatus)
        out.writeString(typeId)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DeviceRecord> = object : Parcelable.Creator<DeviceRecord> {
            override fun createFromParcel(parcel: Parcel): DeviceRecord {
                // The fields are read back in exactly the order writeToParcel wrote them, and
                // changing the order on only one side shifts every later value; each !! throws if
                // a string comes back null.
                return DeviceRecord(
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readInt(),
                    parcel.readString()!!
                )
            }

            override fun newArray(size: Int): Array<DeviceRecord?> = arrayOfNulls(size)
        }
    }
}
