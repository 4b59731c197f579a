/*
 * Parcelable wrapper for an optional shop_id, stored as a presence flag followed by the value.
 */
package com.valtaza.agent.api.data

import android.os.Parcel
import android.os.Parcelable

data class SkuListRequest(
    var shop_id: Int? = null,

    ) : android.os.Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SkuListRequest> = Creator()
    }

    class Creator : Parcelable.Creator<SkuListRequest> {
        override fun createFromParcel(parcel: Parcel): SkuListRequest {
            // Any nonzero flag means an int follows. For example, shop_id 5 is stored as 1 then 5,
            // while null is stored as a lone 0 and reads back as null.
            return SkuListRequest(shop_id = if (parcel.readInt() == 0) null else parcel.readInt())
        }

        override fun newArray(size: Int): Array<SkuListRequest?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (shop_id == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(shop_id!!)
        }
    }
}
