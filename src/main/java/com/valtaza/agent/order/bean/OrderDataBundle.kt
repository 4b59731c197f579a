/*
 * Holds a date range, sort column, period and ranking filters as a hand-written Parcelable so it
 * can travel through a Parcel. writeToParcel and createFromParcel must keep the same field order.
 * Each nullable Int is stored as a 0/1 flag, followed by the value only when it is present.
 */
package com.valtaza.agent.order.bean

import android.os.Parcel
import android.os.Parcelable

data class OrderDataBundle(
    // 點選下一層的狀態
    var curCondition: Int? = null,
    var start_date: String,
    var end_date: String,
    var sort_col: String,
    var stat_period: String,
    var ranking_type: Int,
    var office_rid: Int? = null,
    var salesman_buid: Int? = null,
) : Parcelable {

    /**
     * No file descriptors are written, so no special content flags are reported.
     */
    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        val whiteCur = curCondition
        // Flag 0 means null, and 1 means an Int follows, so a real value of 0 still survives the
        // round trip.
        if (whiteCur == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            parcel.writeInt(whiteCur)
        }
        parcel.writeString(start_date)
        parcel.writeString(end_date)
        parcel.writeString(sort_col)
        parcel.writeString(stat_period)
        parcel.writeInt(ranking_type)
        val office_Rid = office_rid
        if (office_Rid == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            parcel.writeInt(office_Rid)
        }
        val man_id = salesman_buid
        if (man_id == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            parcel.writeInt(man_id)
        }
    }

    companion object CREATOR : Parcelable.Creator<OrderDataBundle> {

        /**
         * Fields are read in the exact write order. For example, a null curCondition writes only
         * the flag 0, so the next read is start_date.
         */
        override fun createFromParcel(source: Parcel) = OrderDataBundle(
            if (source.readInt() == 0) null else source.readInt(),
            source.readString()!!,
            source.readString()!!,
            source.readString()!!,
            source.readString()!!,
            source.readInt(),
            if (source.readInt() == 0) null else source.readInt(),
            if (source.readInt() == 0) null else source.readInt(),
        )

        override fun newArray(size: Int) = arrayOfNulls<OrderDataBundle>(size)
    }

}
