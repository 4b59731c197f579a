/*
 * Holds one event record, with its time, names, ids and content, and writes it to a Parcel and
 * reads it back by hand. writeToParcel and createFromParcel must keep the same field order,
 * because a Parcel stores values by position, not by name.
 */
package com.valtaza.agent.order.bean

import android.os.Parcel
import android.os.Parcelable

data class Act(
    val update_time: String?,
    val event: String?,
    val id: Int,
    val mark: Int,
    val name: String?,
    val uid: Int,
    val content: String?
) : Parcelable {
    /**
     * 0 because no file descriptors are written.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(update_time)
        parcel.writeString(event)
        parcel.writeInt(id)
        parcel.writeInt(mark)
        parcel.writeString(name)
        parcel.writeInt(uid)
        parcel.writeString(content)
    }

    /**
     * Parcelable looks for a static CREATOR field, and naming the companion CREATOR provides it.
     */
    companion object CREATOR : Parcelable.Creator<Act>{
        override fun createFromParcel(parcel: Parcel): Act {
            // Reads in exactly the order of writeToParcel: string, string, int, int, string, int,
            // string.
            return Act(
                parcel.readString(),
                parcel.readString(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readString(),
                parcel.readInt(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<Act?> {
            return arrayOfNulls(size)
        }
    }
}
