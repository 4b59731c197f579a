/*
 * Holds an id, a nullable name and mobile, and a selection flag, and passes them through an
 * Android Parcel. The private constructor reads the fields in the same order writeToParcel writes
 * them, so both sides must change together.
 */
package com.valtaza.agent.api.data

import android.os.Parcel
import android.os.Parcelable

data class ShopTransfer(
    var uid: Int,
    var name: String?,
    var mobile: String?,
    var selected: Boolean = false
) : Parcelable {
    private constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt() != 0
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(uid)
        parcel.writeString(name)
        parcel.writeString(mobile)
        // The Boolean is written as the int 1 or 0, and the reader takes any nonzero value as
        // true.
        parcel.writeInt(if (selected) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ShopTransfer> {
        override fun createFromParcel(parcel: Parcel): ShopTransfer {
            return ShopTransfer(parcel)
        }

        override fun newArray(size: Int): Array<ShopTransfer?> {
            return arrayOfNulls(size)
        }
    }
}
