/*
 * Parcelable period entry with a type, a selection flag and an optional name; the parcel
 * constructor and writeToParcel must handle the fields in the same order.
 */
package com.valtaza.agent.api.data

import android.os.Parcel
import android.os.Parcelable

data class FilterPeriod(var type: Int, var isSelect: Boolean, var name: String?) : Parcelable {

    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readInt() != 0,
        parcel.readString()
    )

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(type);
        // The Boolean is stored as an int, 1 for true and 0 for false; the constructor reads any
        // nonzero value as true.
        parcel.writeInt(if (isSelect) 1 else 0)
        parcel.writeString(name)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<FilterPeriod> {
            override fun createFromParcel(parcel: Parcel): FilterPeriod {
                return FilterPeriod(parcel)
            }

            override fun newArray(size: Int): Array<FilterPeriod?> {
                return arrayOfNulls(size)
            }
        }
    }

}
