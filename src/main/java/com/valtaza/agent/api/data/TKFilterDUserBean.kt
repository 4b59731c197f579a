/*
 * Holds one d_users filter entry (an id, an optional name and a selection flag) and makes it
 * Parcelable. writeToParcel and CREATOR must keep the same field order.
 */
package com.valtaza.agent.api.data

import android.os.Parcel
import android.os.Parcelable

data class TKFilterDUserBean(val id: Int, val name: String?, var isSelect: Boolean = false): Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(name)
        // Stores the Boolean as an Int, 1 or 0; createFromParcel treats any nonzero value as true.
        parcel.writeInt(if(isSelect) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<TKFilterDUserBean> {
        override fun createFromParcel(parcel: Parcel): TKFilterDUserBean {
            // Reads id, name, then the flag, in exactly the order writeToParcel wrote them.
            return TKFilterDUserBean(
                parcel.readInt(),
                parcel.readString(),
                parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<TKFilterDUserBean?> {
            return arrayOfNulls(size)
        }
    }
}
