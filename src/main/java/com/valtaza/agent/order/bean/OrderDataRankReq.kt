/*
 * Carries the filters, sort order and paging of an order-data ranking request, and lets Android
 * pass it between components as a Parcel. writeToParcel writes the fields in declaration order,
 * and the Parcel constructor, reached through CREATOR, reads them back in that same order, so the
 * two must change together.
 */
package com.valtaza.agent.order.bean

import android.os.Parcel
import android.os.Parcelable

data class OrderDataRankReq(
    var start_date: String,
    var end_date: String,
    var sort_col: String,
    var stat_period: String,
    var ranking_type: Int,
    var stat_type: Int,
    var office_rid: Int? = null,
    var salesman_buid: Int? = null,
    var sort_type: String = "desc",
    var page_index: Int = 1,
    var page_size: Int = 10
) : Parcelable {
    /**
     * Kotlin evaluates arguments left to right, so each read takes the next value written by
     * writeToParcel; reordering either side shifts every later field.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readInt(),
        parcel.readInt(),
        if (parcel.readInt() == 0) null else parcel.readInt(),
        if (parcel.readInt() == 0) null else parcel.readInt(),
        parcel.readString()!!,
        parcel.readInt(),
        parcel.readInt()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(start_date)
        parcel.writeString(end_date)
        parcel.writeString(sort_col)
        parcel.writeString(stat_period)
        parcel.writeInt(ranking_type)
        parcel.writeInt(stat_type)
        // nullable ints are written as a presence flag followed by the value
        if (office_rid == null) {
            parcel.writeInt(0);
        } else {
            parcel.writeInt(1);
            parcel.writeInt(office_rid!!);
        }
        if (salesman_buid == null) {
            parcel.writeInt(0);
        } else {
            parcel.writeInt(1);
            parcel.writeInt(salesman_buid!!);
        }
        parcel.writeString(sort_type)
        parcel.writeInt(page_index)
        parcel.writeInt(page_size)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android uses this CREATOR to rebuild instances and typed arrays.
     */
    companion object CREATOR : Parcelable.Creator<OrderDataRankReq> {
        override fun createFromParcel(parcel: Parcel): OrderDataRankReq {
            return OrderDataRankReq(parcel)
        }

        override fun newArray(size: Int): Array<OrderDataRankReq?> {
            return arrayOfNulls(size)
        }
    }
}
