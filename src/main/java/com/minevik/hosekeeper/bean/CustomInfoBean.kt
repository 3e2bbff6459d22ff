/*
 * Customer identity (id, name, login user) parsed from JSON via Gson and passed between Android
 * components as a Parcelable. writeToParcel writes the three fields in a fixed order and CREATOR
 * reads them back in that same order, so both must change together.
 */
package com.minevik.hosekeeper.bean

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class CustomInfoBean(
    @SerializedName("customerId")
    var customerId: Int = 0,
    @SerializedName("customerName")
    var customerName: String = "",
    @SerializedName("loginUser")
    var loginUser: String = ""
) :
    Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CustomInfoBean> =
            object : Parcelable.Creator<CustomInfoBean> {
                override fun createFromParcel(parcel: Parcel): CustomInfoBean {
                    // Reads int, string, string to mirror writeToParcel; the !! holds because the
                    // strings written come from non-null properties.
                    return CustomInfoBean(
                        parcel.readInt(),
                        parcel.readString()!!,
                        parcel.readString()!!
                    )
                }

                override fun newArray(size: Int): Array<CustomInfoBean?> {
                    return arrayOfNulls(size)
                }
            }
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(customerId)
        out.writeString(customerName)
        out.writeString(loginUser)
    }

    override fun describeContents(): Int {
        return 0
    }
}
