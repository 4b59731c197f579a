/*
 * Carries three integers and an optional remark through an Android Parcel, with each field written
 * and read in one fixed order.
 */
package com.valtaza.agent.api.data

import android.os.Parcel
import android.os.Parcelable

data class ForAppParameter(
    val num:Int,
    val a_uid:Int,
    val sku_arg:Int,
    val remind:String? = null) :Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(this.num)
        dest.writeInt(this.a_uid)
        dest.writeInt(this.sku_arg)
        dest.writeString(this.remind)
    }

    companion object CREATOR : Parcelable.Creator<ForAppParameter> {
        override fun createFromParcel(parcel: Parcel): ForAppParameter {
            // Reads must follow writeToParcel exactly: three ints, then the string. Reordering
            // either side would put values into the wrong fields.
            return ForAppParameter(parcel.readInt(),parcel.readInt(),parcel.readInt(),parcel.readString())
        }

        override fun newArray(size: Int): Array<ForAppParameter?> {
            return arrayOfNulls(size)
        }
    }
}
