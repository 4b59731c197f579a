package com.valtaza.agent.api.data

import android.os.Parcel
import android.os.Parcelable

data class VerifyShopInfo(
    val f_name: String,
    val f_contact: String,
    val f_address: String,
    val type: Int,
    val f_picture: String,
    val uid: Int?,
    val id: Int?,
    val f_uid: Int? = null,
    val mark: Int? = null,
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Field order is the wire format read back by createFromParcel: four strings and type, then a
     * flag int plus an optional value for each nullable Int.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(f_name)
        parcel.writeString(f_contact)
        parcel.writeString(f_address)
        parcel.writeInt(type)
        parcel.writeString(f_picture)
        // A null uid writes only the flag, so the next field starts one int earlier.
        if (uid == null){
            parcel.writeInt(0) // false indicates uid is null
        }else {
            parcel.writeInt(1) // true indicates uid is not null
            parcel.writeInt(uid)
        }
        if (id == null){
            parcel.writeInt(0) // false indicates id is null
        }else {
            parcel.writeInt(1) // true indicates id is not null
            parcel.writeInt(id)
        }
        if (f_uid == null){
            parcel.writeInt(0) // false indicates f_uid is null
        }else {
            parcel.writeInt(1) // true indicates f_uid is not null
            parcel.writeInt(f_uid)
        }
        if (mark == null){
            parcel.writeInt(0) // false indicates mark is null
        }else {
            parcel.writeInt(1) // true indicates mark is not null
            parcel.writeInt(mark)
        }
    }

    companion object CREATOR : Parcelable.Creator<VerifyShopInfo> {
        override fun createFromParcel(parcel: Parcel): VerifyShopInfo {
            // The !! calls hold because those four string fields are non-null and always written.
            // Arguments are evaluated left to right, so each flag int is read just before its
            // value.
            return VerifyShopInfo(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readString()!!,
                if (parcel.readInt() == 0) null else parcel.readInt(), // 0 is false, not 0 is true
                if (parcel.readInt() == 0) null else parcel.readInt(), // 0 is false, not 0 is true
                if (parcel.readInt() == 0) null else parcel.readInt(), // 0 is false, not 0 is true
                if (parcel.readInt() == 0) null else parcel.readInt(), // 0 is false, not 0 is true
            )
        }

        override fun newArray(size: Int): Array<VerifyShopInfo?> {
            return arrayOfNulls(size)
        }
    }
}
