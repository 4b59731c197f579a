/*
 * Holds a time-range dialog selection with optional start and end strings and writes it to an
 * Android Parcel, which CREATOR restores in the same field order.
 */
package com.valtaza.agent.api.data

import android.os.Parcel
import android.os.Parcelable

data class DialogTimeSalt(
    var id: Int = 2,
    var tempStr: String = "",
    var startTime: String? = null,
    var endTime: String? = null
) : TicketBase(2) {
    companion object CREATOR : Parcelable.Creator<DialogTimeSalt> {
        override fun createFromParcel(parcel: Parcel): DialogTimeSalt {
            // Null start or end times survive the round trip because readString returns null
            // wherever a null was written.
            return DialogTimeSalt(
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<DialogTimeSalt?> {
            return arrayOfNulls(size)
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(tempStr)
        parcel.writeString(startTime)
        parcel.writeString(endTime)
    }
}
