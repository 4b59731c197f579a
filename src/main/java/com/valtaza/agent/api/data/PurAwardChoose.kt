/*
 * Carries a nullable string and a nullable count through a Parcel: writeToParcel and
 * createFromParcel must use the same field order and null flag, or later reads misalign.
 */
package com.valtaza.agent.api.data

import android.os.Parcel
import android.os.Parcelable

data class PurAwardChoose(
    var sku_no: String?,
    var pur_award_num: Int?
):Parcelable{
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(sku_no)
        // presence flag followed by the value, as read back in createFromParcel
        val num = pur_award_num
        if (num == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(num)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PurAwardChoose> {
        /**
         * Reads the string, then a flag int: a flag of 0 gives a null count, otherwise the next
         * int is the count, so flag 1 then 3 gives pur_award_num 3.
         */
        override fun createFromParcel(parcel: Parcel): PurAwardChoose {
            return PurAwardChoose(
                parcel.readString(),
                (if (parcel.readInt() == 0) null else parcel.readInt()) as Int?
            )
        }

        override fun newArray(size: Int): Array<PurAwardChoose?> {
            return arrayOfNulls(size)
        }
    }
}
