/*
 * Carries a clock-in request's address, coordinates and photo as strings, and makes it Parcelable
 * by writing and reading the four fields in one fixed order.
 */
package com.valtaza.agent.modules

import android.os.Parcel
import android.os.Parcelable

data class ClockinReq(
    val address:String,
    val lat:String,
    val lng:String,
    val photo:String
):Parcelable{

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(address)
        parcel.writeString(lat)
        parcel.writeString(lng)
        parcel.writeString(photo)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ClockinReq> {
        override fun createFromParcel(parcel: Parcel): ClockinReq {
            // The four reads must mirror the write order of address, lat, lng and photo. A null
            // string fails the !! check.
            return ClockinReq(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<ClockinReq?> {
            return arrayOfNulls(size)
        }
    }

}
