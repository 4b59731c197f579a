/*
 * Makes a list of StoreLib Parcelable by writing the list size first, then each item through
 * StoreLib's own writeToParcel. Reading takes that count and rebuilds exactly that many items with
 * StoreLib.CREATOR, so the item layout must match on both sides.
 */
package com.valtaza.agent.api.data

import android.os.Parcel
import android.os.Parcelable

data class StoreLibResult(var list: List<StoreLib>) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.apply {
            writeInt(list.size)
            list.forEach {
                it.writeToParcel(parcel, flags)
            }
        }
    }

    class Creator : Parcelable.Creator<StoreLibResult> {
        override fun createFromParcel(parcel: Parcel): StoreLibResult {
            return parcel.run {
                // An empty list writes 0 and reads back empty; items are read in written order.
                val count = parcel.readInt()
                val list = ArrayList<StoreLib>(count)
                repeat(count) {
                    list.add(StoreLib.CREATOR.createFromParcel(parcel))
                }
                StoreLibResult(list)
            }
        }

        override fun newArray(size: Int): Array<StoreLibResult?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<StoreLibResult> = Creator()
    }

}
