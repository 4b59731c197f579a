/*
 * Packs two integer ids so they can pass through an Android Parcel. The private constructor reads
 * shop_id and then uid, the same order writeToParcel writes them. Both fields are ints, so
 * swapping the order on one side would silently exchange the values.
 */
package com.valtaza.agent.api.data

import android.os.Parcel
import android.os.Parcelable

data class ShopTransferParameter(
    var shop_id: Int,
    var uid: Int
) : Parcelable {
    private constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readInt()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(shop_id)
        parcel.writeInt(uid)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ShopTransferParameter> {
        override fun createFromParcel(parcel: Parcel): ShopTransferParameter {
            return ShopTransferParameter(parcel)
        }

        override fun newArray(size: Int): Array<ShopTransferParameter?> {
            return arrayOfNulls(size)
        }
    }

}
