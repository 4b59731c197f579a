/*
 * Holds a time-filter dialog selection (a time-type choice plus optional start and end strings)
 * and round-trips it through an Android Parcel using writeToParcel and the CREATOR companion.
 */
package com.valtaza.agent.api.data

import android.os.Parcel
import android.os.Parcelable

data class DialogTimeAfter(
    var id: Int = 1,
    var selectTimeType: Int = -1,
    var tempStr: String = "",
    var startTime: String? = null,
    var endTime: String? = null
) : TicketBase(1) {
    companion object CREATOR : Parcelable.Creator<DialogTimeAfter> {
        override fun createFromParcel(parcel: Parcel): DialogTimeAfter {
            // Reads id and then selectTimeType, both ints, to match the write order; swapping them
            // would mix the values up without any error.
            return DialogTimeAfter(
                parcel.readInt(),
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<DialogTimeAfter?> {
            return arrayOfNulls(size)
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeInt(selectTimeType)
        parcel.writeString(tempStr)
        parcel.writeString(startTime)
        parcel.writeString(endTime)
    }
}
