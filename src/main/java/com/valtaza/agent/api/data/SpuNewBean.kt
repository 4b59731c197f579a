/*
 * Holds an item's id, title, icon and s_no, and lets Android pass it between components by writing
 * these four values to a Parcel and reading them back in the same order.
 */
package com.valtaza.agent.api.data

import android.os.Parcel
import android.os.Parcelable

data class SpuNewBean(
    var id: Int,
    var title: String?,
    var icon: String?,
    var s_no: String
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(title)
        parcel.writeString(icon)
        parcel.writeString(s_no)
    }

    companion object CREATOR : Parcelable.Creator<SpuNewBean> {
        override fun createFromParcel(parcel: Parcel): SpuNewBean {
            // Reads the fields in the order writeToParcel wrote them; s_no is non-null, so a null
            // string in that slot makes the !! throw.
            return SpuNewBean(
                id = parcel.readInt(),
                title = parcel.readString(),
                icon = parcel.readString(),
                s_no = parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<SpuNewBean?> {
            return arrayOfNulls(size)
        }
    }
}
