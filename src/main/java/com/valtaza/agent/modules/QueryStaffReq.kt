/*
 * Passes an optional mobile string between Android components as a Parcelable holding that single
 * value.
 */
package com.valtaza.agent.modules

import android.os.Parcel
import android.os.Parcelable

data class QueryStaffReq(val mobile: String? = null) : Parcelable {
    companion object CREATOR : Parcelable.Creator<QueryStaffReq> {
        override fun createFromParcel(parcel: Parcel): QueryStaffReq {
            // Must read in the same order writeToParcel writes; a null mobile round-trips as null.
            return QueryStaffReq(parcel.readString())
        }

        override fun newArray(size: Int): Array<QueryStaffReq?> {
            return arrayOfNulls(size)
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(mobile)
    }

    override fun describeContents(): Int {
        return 0
    }

}
