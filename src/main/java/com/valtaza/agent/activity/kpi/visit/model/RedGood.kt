/*
 * A parcelable record with three nullable ids and two required strings. Each nullable id goes into
 * the parcel as a flag int, 0 for null and 1 for present, and only a present id is followed by its
 * value. The strings are written directly. CREATOR reads back in the same order, and RedModel
 * embeds these records inline by calling these same two methods.
 */
package com.valtaza.agent.activity.kpi.visit.model

import android.os.Parcel
import android.os.Parcelable

data class RedGood(
    val id: Int?,
    val kpi_id: Int?,
    val dis_id: Int?,
    val sku_no: String,
    val name: String
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // For example, an id of null writes just [0] and an id of 7 writes [1, 7], so each
        // record's byte length depends on which ids are set.
        if (id == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(id)
        }
        if (kpi_id == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(kpi_id)
        }
        if (dis_id == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(dis_id)
        }
        parcel.writeString(sku_no)
        parcel.writeString(name)
    }

    companion object CREATOR : Parcelable.Creator<RedGood> {
        override fun createFromParcel(parcel: Parcel): RedGood {
            // Kotlin evaluates the arguments left to right, so each flag is read just before its
            // value, matching the write order. The `!!` throws if either string was written as
            // null.
            return RedGood(
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                parcel.readString()!!,
                parcel.readString()!!
            )

        }

        override fun newArray(size: Int): Array<RedGood?> {
            return arrayOfNulls(size)
        }
    }

}
