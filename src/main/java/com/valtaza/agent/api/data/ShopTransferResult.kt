/*
 * Wraps a nullable list of ShopTransfer items for Parcel transport by writing a presence flag,
 * then the size, then each item in turn. Reading rebuilds each item through
 * ShopTransfer.createFromParcel, which reads exactly the fields that item's writeToParcel wrote,
 * so the stream stays aligned for the next item.
 */
package com.valtaza.agent.api.data

import android.os.Parcel
import android.os.Parcelable

data class ShopTransferResult(
    var list: List<ShopTransfer>?
) : Parcelable {
    // A leading 0 marks a null list; otherwise the size and the items follow
    private constructor(parcel: Parcel) : this(
        if(parcel.readInt() == 0){
            null
        }else{
            // An empty list is written as flag 1 and size 0, so it comes back as an empty list
            // rather than null.
            val size = parcel.readInt()
            ArrayList<ShopTransfer>(size).apply {
                repeat(size){
                    add(ShopTransfer.createFromParcel(parcel))
                }
            }
        }
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if(list == null){
            parcel.writeInt(0)
        }else{
            parcel.writeInt(1)
            parcel.writeInt(list!!.size)
            list!!.forEach {
                it.writeToParcel(parcel, flags)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ShopTransferResult> {
        override fun createFromParcel(parcel: Parcel): ShopTransferResult {
            return ShopTransferResult(parcel)
        }

        override fun newArray(size: Int): Array<ShopTransferResult?> {
            return arrayOfNulls(size)
        }
    }
}
