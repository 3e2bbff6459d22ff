package com.minevik.hosekeeper.bean

import android.os.Parcel
import android.os.Parcelable

import t2.JsonName

/**
 * 子项 报警，故障数据字段
 */
data class ItemWarnBean(
    @field:JsonName("branchFactory")
    var branchFactory: String? = "",

    @field:JsonName("createTime")
    var createTime: String = "",

    @field:JsonName("deviceName")
    var deviceName: String = "",

    @field:JsonName("eventName")
    var eventName: String = "",

    @field:JsonName("eventTime")
    var eventTime: String = "",

    @field:JsonName("eventType")
    var eventType: Int = 0,

    @field:JsonName("id")
    var id: String = "",

    @field:JsonName("state")
    var state: Int = 0,

    @field:JsonName("unit")
    var unit: String = "",

    @field:JsonName("value")
    var value: Double = 0.0,

    @field:JsonName("offlineTime")
    var offlineTime: String = ""

) : Parcelable {
	/**
	 * Zero means the parcel carries no file descriptors.
	 */
	override fun describeContents(): Int {
		return 0
	}
	
	/**
	 * Write order must match the read order in createFromParcel, since a Parcel holds no field
	 * names and a swap silently assigns values to the wrong fields.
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
		 * JvmField exposes CREATOR as the static field Parcelable requires.
		 */
		@field:JvmField
		val CREATOR: Parcelable.Creator<ItemWarnBean> = object : Parcelable.Creator<ItemWarnBean> {
			override fun createFromParcel(source: Parcel): ItemWarnBean {
				// Arguments are positional in constructor order. Only branchFactory may be null;
				// every other string read throws if null was written.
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
				return arrayOfNulls(size)
			}

		}
	}
}
