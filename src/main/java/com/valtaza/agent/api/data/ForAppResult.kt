/*
 * Carries an order result (id, order number, goods name, quantity) through an Android Parcel, with
 * each field written and read in one fixed order.
 */
package com.valtaza.agent.api.data

import android.os.Parcel
import android.os.Parcelable

data class ForAppResult(
    val oid:Int,
    val order_no:String?=null,
    val goods_name:String?=null,
    val num:Int) :Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(this.oid)
        dest.writeString(this.order_no)
        dest.writeString(this.goods_name)
        dest.writeInt(this.num)
    }

    companion object CREATOR : Parcelable.Creator<ForAppResult> {
        override fun createFromParcel(parcel: Parcel): ForAppResult {
            // Reads mirror writeToParcel: an int, two strings, then an int. A null string written
            // there comes back as null.
            return ForAppResult(parcel.readInt(),parcel.readString(),parcel.readString(),parcel.readInt())
        }

        override fun newArray(size: Int): Array<ForAppResult?> {
            return arrayOfNulls(size)
        }
    }
}
