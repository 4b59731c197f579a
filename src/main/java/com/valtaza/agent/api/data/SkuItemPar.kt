/*
 * Parcelable carrier for a SKU's gid, id, number and price, written as two ints and then two
 * strings.
 */
package com.valtaza.agent.api.data

import android.os.Parcel
import android.os.Parcelable

data class SkuItemPar(
    var gid: Int,
    var sku_id: Int,
    var sku_no: String,
    var price: String,

    ) : android.os.Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SkuItemPar> = Creator()
    }

    class Creator : Parcelable.Creator<SkuItemPar> {
        override fun createFromParcel(parcel: Parcel): SkuItemPar {
            // Parcel values are positional, so reads must follow writeToParcel's order of gid,
            // sku_id, sku_no, price; the !! throws if a string slot holds null.
            return SkuItemPar(
                gid = parcel.readInt(),
                sku_id = parcel.readInt(),
                sku_no = parcel.readString()!!,
                price = parcel.readString()!!,
            )
        }

        override fun newArray(size: Int): Array<SkuItemPar?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(gid)
        parcel.writeInt(sku_id)
        parcel.writeString(sku_no)
        parcel.writeString(price)
    }
}
