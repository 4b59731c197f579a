/*
 * Moves a user order request through an Android Parcel: two required strings, a count and an
 * optional remark, written and read in the fixed order uid, num, sku_no, remind.
 */
package com.valtaza.agent.api.data

import android.os.Parcel
import android.os.Parcelable

data class CreateUserOrderParameter (
    val uid:String,
    val num:Int,
    val sku_no:String,
    val remind:String? = null//备注?
):Parcelable{
    companion object CREATOR : Parcelable.Creator<CreateUserOrderParameter> {
        override fun createFromParcel(parcel: Parcel): CreateUserOrderParameter {
            // The !! on the first and third reads throws if those strings come back null. remind
            // is read without it, so an absent remark stays null.
            return CreateUserOrderParameter(
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<CreateUserOrderParameter?> {
            return arrayOfNulls(size)
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(uid)
        parcel.writeInt(num)
        parcel.writeString(sku_no)
        parcel.writeString(remind)
    }

    override fun describeContents(): Int {
        return 0
    }
}
