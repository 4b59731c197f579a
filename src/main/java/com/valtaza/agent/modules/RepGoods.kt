/*
 * Wraps two ints and two strings as a Parcelable; writeToParcel and createFromParcel must use the
 * same field order.
 */
package com.valtaza.agent.modules

import android.os.Parcel
import android.os.Parcelable

data class RepGoods(var pur_id:Int,var s_icon:String,var r_s_icon:String,var type:Int):Parcelable{
    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(pur_id)
        parcel.writeString(s_icon)
        parcel.writeString(r_s_icon)
        parcel.writeInt(type)
    }

    companion object CREATOR:Parcelable.Creator<RepGoods>{
        /**
         * Reads fields in the order they were written; a null string read back throws from the !!
         * assertion.
         */
        override fun createFromParcel(parcel: Parcel): RepGoods  = RepGoods(parcel.readInt(),parcel.readString()!!,parcel.readString()!!,parcel.readInt())

        override fun newArray(size: Int): Array<RepGoods?> = arrayOfNulls(size)
    }
}
