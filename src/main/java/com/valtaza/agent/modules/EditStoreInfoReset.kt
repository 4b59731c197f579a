/*
 * Carries a store info record that can pass through Android Parcels or Java serialization; the
 * field order in writeToParcel must match the order in createFromParcel.
 */
package com.valtaza.agent.modules

import android.os.Parcel
import android.os.Parcelable

import java.io.Serializable

data class EditStoreInfoReset(
    var id: Int,
    var signs_url: String?,
    var info: String?,
    var lsid: Int? = null,  //经营类型
    var zxid: Int? = null,  //职能
) : Serializable, Parcelable {
    companion object {
        @JvmField
        val CREATOR = Creator()
    }

    class Creator : Parcelable.Creator<EditStoreInfoReset> {
        override fun createFromParcel(parcel: Parcel): EditStoreInfoReset {
            return EditStoreInfoReset(
                parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() != 0) parcel.readInt() else null,
                if (parcel.readInt() != 0) parcel.readInt() else null
            )
        }

        override fun newArray(size: Int): Array<EditStoreInfoReset?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(signs_url)
        parcel.writeString(info)
        // Each nullable Int is written as a presence flag and then its value; for example, lsid 5
        // writes 1 then 5, and null writes only 0.
        if (lsid == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(lsid!!)
        }
        if (zxid == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(zxid!!)
        }
    }
}
