/*
 * Pairs a VerifyShopInfo with an optional list of VerifyConfirmOrder entries, and converts the
 * pair to and from a Parcel. The shop info is written first, then a presence flag, then the count
 * and each order. The Parcel constructor reads them back in exactly that order. Nothing in the
 * stream marks where one field ends, so any change to writeToParcel must be mirrored in the
 * constructor.
 */
package com.valtaza.agent.api.data

import kotlinx.parcelize.parcelableCreator
import android.os.Parcel
import android.os.Parcelable

import java.util.ArrayList

data class VerifyListResult(
    val info: VerifyShopInfo,
    val list: List<VerifyConfirmOrder>?,
) : Parcelable {
    constructor(parcel: Parcel) : this(
        VerifyShopInfo.CREATOR.createFromParcel(parcel),
        // A leading 0 marks a null list; otherwise the size follows, then the orders
        if (parcel.readInt() == 0) null else {
            val size = parcel.readInt()
            // Presizes the list to the count it read. A count of 0 yields an empty, non-null list,
            // which stays distinct from the null case.
            val orders = ArrayList<VerifyConfirmOrder>(size)
            repeat(size) {
                // Each call consumes exactly the data that one order's writeToParcel wrote, so the
                // orders come back in their original sequence.
                orders.add(parcelableCreator<VerifyConfirmOrder>().createFromParcel(parcel))
            }
            orders
        }
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Writes info inline rather than through writeParcelable, so no class name is stored. The
        // constructor must therefore read it back directly with VerifyShopInfo.CREATOR.
        info.writeToParcel(parcel, flags)
        if (list == null) {
            parcel.writeInt(0)
        } else {
            // A non-null list writes 1 even when it is empty. For example, an empty list writes 1
            // then 0, and it is read back as an empty list, not null.
            parcel.writeInt(1)
            parcel.writeInt(list.size)
            for (order in list) {
                order.writeToParcel(parcel, flags)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<VerifyListResult> = object : Parcelable.Creator<VerifyListResult> {
            override fun createFromParcel(parcel: Parcel): VerifyListResult {
                return VerifyListResult(parcel)
            }

            override fun newArray(size: Int): Array<VerifyListResult?> {
                return arrayOfNulls(size)
            }
        }
    }
}
