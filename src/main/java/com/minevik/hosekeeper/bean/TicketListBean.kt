/*
 * Moves a nullable list of ItemTicketBean through an Android Parcel. writeToParcel and CREATOR
 * must read and write in the same order: a null flag, then the size, then each item in its own
 * format.
 */
package com.minevik.hosekeeper.bean

import android.os.Parcel
import android.os.Parcelable

data class TicketListBean(
    var resultList: ArrayList<ItemTicketBean>? = null
) : Parcelable{
    override fun describeContents(): Int {
        return 0
    }

    // A leading 0 marks a null list; 1 is followed by the size and the items.
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        if (resultList == null) {
            this.writeInt(0)
        } else {
            this.writeInt(1)
            // The size goes before the items so that the reader knows how many records to rebuild;
            // an empty list writes 1 and then 0.
            this.writeInt(resultList!!.size)
            for (i in 0 until resultList!!.size) {
                resultList!![i].writeToParcel(dest, flags)
            }
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TicketListBean> = object : Parcelable.Creator<TicketListBean> {
            override fun createFromParcel(parcel: Parcel): TicketListBean {
                return with(parcel) {
                    TicketListBean(
                        if (readInt() == 0) {
                            null
                        }else{
                            arrayListOf<ItemTicketBean>().run {
                                // The range end is read once, so the size is consumed before any
                                // item. A size of 0 gives an empty list, not null.
                                for (i in 0 until readInt()) {
                                    add(ItemTicketBean.CREATOR.createFromParcel(parcel))
                                }
                                this
                            }
                        }
                    )
                }
            }

            override fun newArray(size: Int): Array<TicketListBean?> {
                return arrayOfNulls(size)
            }
        }
    }
}
