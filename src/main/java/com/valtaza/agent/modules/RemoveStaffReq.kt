/*
 * Carries a single uid so it can be passed through an Android Parcel, where it is written and read
 * back as one int.
 */
package com.valtaza.agent.modules

import android.os.Parcel
import android.os.Parcelable

data class RemoveStaffReq(val uid:Int):Parcelable{
    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(uid)
    }

    /**
     * Named CREATOR so that Android can find it when unparceling.
     */
    companion object CREATOR : Parcelable.Creator<RemoveStaffReq> {
        override fun createFromParcel(parcel: Parcel): RemoveStaffReq {
            return RemoveStaffReq(parcel.readInt())
        }

        override fun newArray(size: Int): Array<RemoveStaffReq?> {
            return arrayOfNulls(size)
        }
    }
}
