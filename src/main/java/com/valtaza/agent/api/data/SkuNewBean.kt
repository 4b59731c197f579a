/*
 * Moves one int id and six nullable strings between Android components through a Parcel. Parcel
 * reads are positional, so writeToParcel and createFromParcel must list the fields in the same
 * order. Reordering one side alone would put values into the wrong properties without any error.
 */
package com.valtaza.agent.api.data

import android.os.Parcel
import android.os.Parcelable

data class SkuNewBean(
    var id: Int,
    var ProductName: String?,
    var icon: String?,
    var type: String?,
    var price: String?,
    var s_no: String?,
    var p_no: String?,
) : Parcelable {

    companion object CREATOR : Parcelable.Creator<SkuNewBean> {
        override fun createFromParcel(source: Parcel): SkuNewBean {
            // Reads the int id first and then the six strings, matching the order writeToParcel
            // writes them.
            return SkuNewBean(
                source.readInt(),
                source.readString(),
                source.readString(),
                source.readString(),
                source.readString(),
                source.readString(),
                source.readString()
            )
        }

        override fun newArray(size: Int): Array<SkuNewBean?> {
            return arrayOfNulls(size)
        }
    }


    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The id goes first, and the strings follow in constructor order so createFromParcel can
        // read them back by position.
        dest.writeInt(id)
        dest.writeString(ProductName)
        dest.writeString(icon)
        dest.writeString(type)
        dest.writeString(price)
        dest.writeString(s_no)
        dest.writeString(p_no)
    }
}
