/*
 * Parcelable wrapper for an optional SkuItem list, writing a presence flag, the count, then each
 * item's fields inline through SkuItem's own parcel methods.
 */
package com.valtaza.agent.api.data

import android.os.Parcel
import android.os.Parcelable

data class SkuListResult(
    var sku_list: List<SkuItem>?,

    ) : android.os.Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SkuListResult> = Creator()
    }

    class Creator : Parcelable.Creator<SkuListResult> {
        override fun createFromParcel(parcel: Parcel): SkuListResult {
            return SkuListResult(
                sku_list = if (parcel.readInt() == 0) null else ArrayList<SkuItem>().apply {
                    // The count is read once, when the range is built. Items carry no per-entry
                    // marker, so each one goes straight through SkuItem.CREATOR. An empty list,
                    // written as 1 then 0, reads back as an empty ArrayList rather than null.
                    for (i in 0 until parcel.readInt()) {
                        add(SkuItem.CREATOR.createFromParcel(parcel))
                    }
                },
            )
        }

        override fun newArray(size: Int): Array<SkuListResult?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (sku_list == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(sku_list!!.size)
            sku_list!!.forEach {
                it.writeToParcel(parcel, flags)
            }
        }
    }
}
