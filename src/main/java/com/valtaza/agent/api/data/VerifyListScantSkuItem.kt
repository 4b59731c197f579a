/*
 * Carries a title, buy_num and p_no through an Android Parcel, so the writer and the creator must
 * keep the same field order.
 */
package com.valtaza.agent.api.data

import android.os.Parcel
import android.os.Parcelable

data class VerifyListScantSkuItem(
    val title: String? = null,
    val buy_num: Int? = null,
    val p_no: String? = null,
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        // A nullable Int needs a flag first: null writes only 0, while 3 writes 1 then 3.
        if (buy_num == null) {
            parcel.writeInt(0) // marks buy_num as null
        } else {
            parcel.writeInt(1) // marks buy_num as present
            parcel.writeInt(buy_num)
        }
        parcel.writeString(p_no)
    }

    companion object CREATOR : Parcelable.Creator<VerifyListScantSkuItem> {
        /**
         * The flag is read first, and only a nonzero flag makes the next int become buy_num.
         */
        override fun createFromParcel(parcel: Parcel): VerifyListScantSkuItem {
            return VerifyListScantSkuItem(
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<VerifyListScantSkuItem?> {
            return arrayOfNulls(size)
        }
    }

}
