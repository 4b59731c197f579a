/*
 * Carries a date and name pair across Android components as a Parcelable of two strings.
 */
package com.valtaza.agent.order.bean

import android.os.Parcel
import android.os.Parcelable

data class Timeline(
    val date: String,
    val name: String
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(date)
        parcel.writeString(name)
    }

    class Creator : Parcelable.Creator<Timeline> {
        override fun createFromParcel(parcel: Parcel): Timeline {
            // Reads fields in the order writeToParcel writes them; swapping either order would mix
            // up date and name, and a null string throws.
            return Timeline(parcel.readString()!!,
                parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<Timeline?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Timeline> = Creator()
    }

}
