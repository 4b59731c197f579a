/*
 * Holds an SPU's number, title and icon as a Parcelable. The parcel constructor reads back the
 * three strings in the order writeToParcel writes them.
 */
package com.valtaza.agent.activity.newStore.bean

import android.os.Parcel
import android.os.Parcelable

data class SpuGood(var s_no: String, var title: String, var icon: String) : Parcelable {
    /**
     * Each read uses !!, so a parcel that holds a null string here throws NullPointerException.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(s_no)
        parcel.writeString(title)
        parcel.writeString(icon)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SpuGood> {
        override fun createFromParcel(parcel: Parcel): SpuGood {
            return SpuGood(parcel)
        }

        override fun newArray(size: Int): Array<SpuGood?> {
            return arrayOfNulls(size)
        }
    }


}
