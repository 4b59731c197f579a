/*
 * Holds three integer counts and makes them Parcelable, so an instance can travel inside a Parcel
 * and be rebuilt field for field by the CREATOR.
 */
package com.valtaza.agent.api.data

import android.os.Parcel
import android.os.Parcelable

data class Hgq(
    var unused: Int,
    var used: Int,
    var unused_expire: Int
): Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(unused)
        parcel.writeInt(used)
        parcel.writeInt(unused_expire)
    }


    companion object CREATOR : Parcelable.Creator<Hgq> {
        override fun createFromParcel(parcel: Parcel): Hgq {
            // Reads the ints in the order writeToParcel wrote them, since Kotlin evaluates
            // arguments left to right; reordering either side silently swaps fields.
            return Hgq(parcel.readInt(), parcel.readInt(), parcel.readInt())
        }

        override fun newArray(size: Int): Array<Hgq?> {
            return arrayOfNulls(size)
        }
    }

}
