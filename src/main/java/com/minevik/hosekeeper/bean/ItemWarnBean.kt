/*
 * Carries one alarm or fault record parsed by Gson and lets it travel between Android components
 * as a Parcelable. writeToParcel and the CREATOR's createFromParcel must handle the fields in the
 * same order and with the same types.
 */
package com.minevik.hosekeeper.bean

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

/**
 * 子项 报警，故障数据字段
 */
data class ItemWarnBean(
    @field:SerializedName("branchFactory")
    var branchFactory: String? = "",

    @field:SerializedName("createTime")
    var createTime: String = "",

    @field:SerializedName("deviceName")
    var deviceName: String = "",

    @field:SerializedName("eventName")
    var eventName: String = "",

    @field:SerializedName("eventTime")
    var eventTime: String = "",

    @field:SerializedName("eventType")
    var eventType: Int = 0,

    @field:SerializedName("id")
    var id: String = "",

    @field:SerializedName("state")
    var state: Int = 0,

    @field:SerializedName("unit")
    var unit: String = "",

    @field:SerializedName("value")
    var value: Double = 0.0,

    @field:SerializedName("offlineTime")
    var offlineTime: String = ""

) : Parcelable {
	override fun describeContents(): Int {
		return 0
	}
	
	/**
	 * Fields are written in constructor order, so adding or reordering a property means changing
	 * createFromParcel to match.
	 */
	override fun writeToParcel(dest: Parcel, flags: Int) {
		dest.writeString(branchFactory)
		dest.writeString(createTime)
		dest.writeString(deviceName)
		dest.writeString(eventName)
		dest.writeString(eventTime)
		dest.writeInt(eventType)
		dest.writeString(id)
		dest.writeInt(state)
		dest.writeString(unit)
		dest.writeDouble(value)
		dest.writeString(offlineTime)
	}
	
	companion object {
		/**
		 * JvmField exposes CREATOR as a static field, which is where Android's Parcelable
		 * machinery looks for it.
		 */
		@field:JvmField
		val CREATOR: Parcelable.Creator<ItemWarnBean> = object : Parcelable.Creator<ItemWarnBean> {
			override fun createFromParcel(source: Parcel): ItemWarnBean {
				// Arguments follow the write order. Only branchFactory accepts null; the other
				// strings use !!, so a null read there throws NullPointerException.
				return ItemWarnBean(
					source.readString(),
					source.readString()!!,
					source.readString()!!,
					source.readString()!!,
					source.readString()!!,
					source.readInt(),
					source.readString()!!,
					source.readInt(),
					source.readString()!!,
					source.readDouble(),
					source.readString()!!
				)
			}

			override fun newArray(size: Int): Array<ItemWarnBean?> {
				// Returns an array of the requested size filled with nulls.
				return arrayOfNulls(size)
			}

		}
	}
}
