/*
 * Parcels a scan result holding one info block and an optional list of orders. writeToParcel
 * writes info first with no flag, then the list as flag, size and each order inline, and Creator
 * reads them in that same order.
 */
package com.valtaza.agent.api.data

import android.os.Parcel
import android.os.Parcelable

data class VerifyListScantOrderResult(
    val info: VerifyListScantInfo,
    val list: List<VerifyListScantOrderInfo>?,
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // info is non-null, so it goes out without a presence flag, and the reader always expects
        // its fields first.
        info.writeToParcel(parcel, flags)
        if (list == null) {
            parcel.writeInt(0)
        } else {
            // Two orders write 1, 2 and then each order's fields back to back, while a null list
            // writes just 0.
            parcel.writeInt(1)
            parcel.writeInt(list.size)
            list.forEach { it.writeToParcel(parcel, flags) }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<VerifyListScantOrderResult> {
        override fun createFromParcel(parcel: Parcel): VerifyListScantOrderResult {
            return VerifyListScantOrderResult(
                VerifyListScantInfo.CREATOR.createFromParcel(parcel),
                if (parcel.readInt() == 0) null else parcel.readInt().let { count ->
                    ArrayList<VerifyListScantOrderInfo>(count).apply {
                        repeat(count) { add(VerifyListScantOrderInfo.CREATOR.createFromParcel(parcel)) }
                    }
                }
            )
        }

        override fun newArray(size: Int): Array<VerifyListScantOrderResult?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<VerifyListScantOrderResult> = Creator()
    }
}
