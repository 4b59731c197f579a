/*
 * Carries the upload of a visit's delivery photo: a user id, latitude and longitude as strings,
 * the visit id, the image file and three optional integer flags. It implements Parcelable by hand,
 * so writeToParcel and CREATOR.createFromParcel must handle the same fields in the same order.
 * Each nullable field is written as a presence int, followed by its value only when it is present.
 */
package com.valtaza.agent.api.datamodule

import android.os.Parcel
import android.os.Parcelable
import java.io.File

/**
 *
 *  拜访送货图片
 */
data class VisitDeliveryProviderImgUPReq(
    val b_uid: Int,
    val lat: String,
    val lng: String,
    val visit_id: Int,
    val img: File,
    val item:Int? = null,
    val is_fake_picture:Int? = null,
    val is_virtual_location :Int? = null
    ) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(b_uid)
        parcel.writeString(lat)
        parcel.writeString(lng)
        parcel.writeInt(visit_id)
        parcel.writeSerializable(img)
        // A 0 alone marks null, while a 1 is followed by the value, so item = 5 writes 1 then 5.
        if (item==null){
            parcel.writeInt(0)
        }else{
            parcel.writeInt(1)
            parcel.writeInt(item)
        }

        if (is_fake_picture==null){
            parcel.writeInt(0)
        }else {
            parcel.writeInt(1)
            parcel.writeInt(is_fake_picture)
        }
        if (is_virtual_location==null){
            parcel.writeInt(0)
        }else {
            parcel.writeInt(1)
            parcel.writeInt(is_virtual_location)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<VisitDeliveryProviderImgUPReq> {
        override fun createFromParcel(parcel: Parcel): VisitDeliveryProviderImgUPReq {
            // Arguments are evaluated left to right, so each presence read comes just before its
            // value read.
            return VisitDeliveryProviderImgUPReq(
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readSerializable() as File,
                if(parcel.readInt()==0) null else parcel.readInt(),
                if(parcel.readInt()==0) null else parcel.readInt(),
                if(parcel.readInt()==0) null else parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<VisitDeliveryProviderImgUPReq?> {
            return arrayOfNulls(size)
        }
    }
}
