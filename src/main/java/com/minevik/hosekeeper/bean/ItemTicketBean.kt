/*
 * Carries one work ticket's fields, mapped from JSON by Gson through the serialized names and
 * passed between Android components as a Parcelable. A Parcel is read back by position, not by
 * name, so the write and read sequences below must list the same types in the same order.
 */
package com.minevik.hosekeeper.bean

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class ItemTicketBean(
    //厂区
    @SerializedName("branchFactory")
    var branchFactory: String? = "",
    //生成时间
    @SerializedName("createTime")
    var createTime: String = "",
    //设备名
    @SerializedName("deviceName")
    var deviceName: String = "",
    //事件名称
    @SerializedName("eventName")
    var eventName: String = "",
    //完成时间
    @SerializedName("finishTime")
    var finishTime: String? = "",
    //处理状态
    @SerializedName("handleState")
    var handleState: Int = 0,
    //触发类型
    @SerializedName("triggerType")
    var triggerType: Int = 0,
    //工单号
    @SerializedName("workTicketNo")
    var workTicketNo: String = "",
    //等级
    @SerializedName("level")
    var level:Int = 0
) : Parcelable {

    /**
     * This order defines the parcel layout, so adding a field means adding it at the matching
     * place in createFromParcel.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(branchFactory)
        parcel.writeString(createTime)
        parcel.writeString(deviceName)
        parcel.writeString(eventName)
        parcel.writeString(finishTime)
        parcel.writeInt(handleState)
        parcel.writeInt(triggerType)
        parcel.writeString(workTicketNo)
        parcel.writeInt(level)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ItemTicketBean> {
        override fun createFromParcel(parcel: Parcel): ItemTicketBean {
            // Arguments are positional. branchFactory and finishTime are nullable and are read as
            // they are, while the other strings use !!, so a null there throws on read.
            return ItemTicketBean(
                parcel.readString(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<ItemTicketBean?> {
            return arrayOfNulls(size)
        }
    }
}
