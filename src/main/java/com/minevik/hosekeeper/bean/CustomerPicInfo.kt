/*
 * Customer picture record (ids, sort position, status, type and URL) mapped from JSON by Gson and
 * made Parcelable for passing between Android components. writeToParcel emits five ints then the
 * URL string, and CREATOR rebuilds the object by reading them in that exact sequence into the
 * constructor's positional parameters.
 */
package com.minevik.hosekeeper.bean

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class CustomerPicInfo(
    @SerializedName("customerId")
    var customerId: Int = 0,
    @SerializedName("id")
    var id: Int = 0,
    @SerializedName("sort")
    var sort: Int = 0,
    @SerializedName("status")
    var status: Int = 0,
    @SerializedName("type")
    var type: Int = 0,
    @SerializedName("url")
    var url: String = ""
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CustomerPicInfo> =
            object : Parcelable.Creator<CustomerPicInfo> {
                override fun createFromParcel(parcel: Parcel): CustomerPicInfo {
                    // Argument order is customerId, id, sort, status, type, url; swapping two of
                    // the ints would still compile but silently mix up fields.
                    return CustomerPicInfo(
                        parcel.readInt(),
                        parcel.readInt(),
                        parcel.readInt(),
                        parcel.readInt(),
                        parcel.readInt(),
                        parcel.readString()!!
                    )
                }

                override fun newArray(size: Int): Array<CustomerPicInfo?> {
                    return arrayOfNulls(size)
                }
            }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(customerId)
        dest.writeInt(id)
        dest.writeInt(sort)
        dest.writeInt(status)
        dest.writeInt(type)
        dest.writeString(url)
    }

}
