/*
 * Carries a list of gid strings and an int shelf value as a Parcelable. writeToParcel stores the
 * list and then the int, and the parcel constructor reads them back in that order.
 */
package com.valtaza.agent.activity.newStore.bean

import android.os.Parcel
import android.os.Parcelable

data class UpdateShelf(var gid: List<String>, var shelf: Int) : Parcelable {
    /**
     * An empty gid list is written with size zero and read back as an empty list.
     */
    constructor(parcel: Parcel) : this(
        parcel.createStringArrayList()!!,
        parcel.readInt()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeStringList(gid)
        parcel.writeInt(shelf)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<UpdateShelf> {
        override fun createFromParcel(parcel: Parcel): UpdateShelf {
            return UpdateShelf(parcel)
        }

        override fun newArray(size: Int): Array<UpdateShelf?> {
            return arrayOfNulls(size)
        }
    }


}
