/*
 * Request carrying a shop, dis_id and an optional date range, made Parcelable so it can be written
 * into an Android Parcel; writeToParcel and CREATOR must keep the same field order.
 */
package com.valtaza.agent.api.data

import android.os.Parcel
import android.os.Parcelable

data class DisCheckPicReq(
    var shop_id: Int,
    var dis_id: Int,
    var start_date: String?,
    var end_date: String?,
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // run makes dest the receiver, so the calls below write to the parcel in the order
        // shop_id, dis_id, start_date, end_date.
        dest.run {
            writeInt(shop_id)
            writeInt(dis_id)
            writeString(start_date)
            writeString(end_date)
        }
    }

    companion object CREATOR : Parcelable.Creator<DisCheckPicReq> {
        override fun createFromParcel(parcel: Parcel): DisCheckPicReq {
            return DisCheckPicReq(
                parcel.readInt(),
                parcel.readInt(),
                parcel.readString() ,
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<DisCheckPicReq?> {
            return arrayOfNulls(size)
        }
    }
}
