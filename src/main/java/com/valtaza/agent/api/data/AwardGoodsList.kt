/*
 * Award goods item with an int id and four text fields, parcelled in declaration order.
 * createFromParcel reads them as positional constructor arguments, so it must match writeToParcel
 * exactly.
 */
package com.valtaza.agent.api.data

import android.os.Parcel
import android.os.Parcelable

data class AwardGoodsList(
    var pur_id: Int,
    var name: String?,
    var s_icon : String?,
    var s_no : String?,
    var p_no : String?
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The nullable strings need no presence flag because Parcel's string methods encode null
     * themselves.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(pur_id)
        dest.writeString(name)
        dest.writeString(s_icon)
        dest.writeString(s_no)
        dest.writeString(p_no)
    }

    companion object CREATOR : Parcelable.Creator<AwardGoodsList> {
        override fun createFromParcel(parcel: Parcel): AwardGoodsList {
            return AwardGoodsList(
                parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<AwardGoodsList?> {
            return arrayOfNulls(size)
        }
    }
}
