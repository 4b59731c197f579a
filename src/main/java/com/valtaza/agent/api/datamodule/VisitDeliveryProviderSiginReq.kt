/*
 * Carries a sign-in photo request with a user id, coordinates as strings, the image file and an
 * optional co_visit_id, and parcels itself by hand. Writing and reading follow the same order, and
 * the optional id is encoded as a presence int and then its value.
 */
package com.valtaza.agent.api.datamodule

import android.os.Parcel
import android.os.Parcelable
import java.io.File

data class VisitDeliveryProviderSiginReq(
    val b_uid: Int,
    val lat: String,
    val lng: String,
    val img: File,
    val co_visit_id:Int? = null
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(b_uid)
        parcel.writeString(lat)
        parcel.writeString(lng)
        parcel.writeSerializable(img)
        // presence flag 1 is written before the value; 0 alone marks null
        parcel.writeInt(
            if (co_visit_id==null) 0 else {
                parcel.writeInt(1)
                // This branch runs only when co_visit_id is non-null, and its value becomes the
                // argument of the outer writeInt.
                co_visit_id!!
            }
        )
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<VisitDeliveryProviderSiginReq> {
        override fun createFromParcel(parcel: Parcel): VisitDeliveryProviderSiginReq {
            return VisitDeliveryProviderSiginReq(
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readSerializable() as File,
                if (parcel.readInt()==0) null else parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<VisitDeliveryProviderSiginReq?> {
            return arrayOfNulls(size)
        }
    }
}
