/*
 * Parcelable request for creating an order. uid, num, sku_no and the optional remind are written
 * and read in that fixed order. The companion object named CREATOR acts as the Parcelable.Creator.
 */
package com.valtaza.agent.api.data

import android.os.Parcel
import android.os.Parcelable

data class CrateOrderParameter( val uid:Int , val num : Int,
                                val sku_no : String ,
                                val remind:String ? = null):Parcelable{
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readInt(),
        parcel.readString()!!,
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(uid)
        parcel.writeInt(num)
        parcel.writeString(sku_no)
        parcel.writeString(remind)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR: Parcelable.Creator<CrateOrderParameter> {
        override fun createFromParcel(parcel: Parcel): CrateOrderParameter {
            return CrateOrderParameter(parcel)
        }

        override fun newArray(size: Int): Array<CrateOrderParameter?> {
            return arrayOfNulls(size)
        }
    }

}
