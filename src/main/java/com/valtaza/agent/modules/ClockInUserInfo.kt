/*
 * Holds one user's clock-in details and makes them Parcelable. writeToParcel and createFromParcel
 * handle the six fields in the same fixed order, so ints and strings must stay in step or values
 * land in the wrong properties.
 */
package com.valtaza.agent.modules

import android.os.Parcel
import android.os.Parcelable

data class ClockInUserInfo(
    val id:Int = -100,
    val name:String = "",
    val fdealer_name:String = "",
    val office_name:String = "",
    val picture:String = "",
    val condition:Int = -100
):Parcelable{

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(name)
        parcel.writeString(fdealer_name)
        parcel.writeString(office_name)
        parcel.writeString(picture)
        parcel.writeInt(condition)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ClockInUserInfo> {
        override fun createFromParcel(parcel: Parcel): ClockInUserInfo {
            // Reads the fields back in exactly the order writeToParcel wrote them. A null string
            // in the parcel makes the !! assertions throw.
            return ClockInUserInfo(
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<ClockInUserInfo?> {
            return arrayOfNulls(size)
        }
    }

}
