/*
 * Wraps an optional list of OfficeUser so it can travel in a Parcel. writeToParcel writes 0 for a
 * null list, or else 1, the size and then each user in order. The parcel constructor reads the
 * same sequence back, so both sides must change together.
 */
package com.valtaza.agent.modules

import android.os.Parcel
import android.os.Parcelable

data class OfficeUserResult(var list: List<OfficeUser>?) : Parcelable {
    // A presence flag precedes the list size and its items.
    constructor(parcel: Parcel) : this(
        parcel.readInt()
            .let {
                // An empty list writes 1 and then 0, so it reads back as an empty list, not null.
                if (it == 0) null else parcel.readInt().let { size ->
                    ArrayList<OfficeUser>(size).apply { repeat(size) { add(OfficeUser.CREATOR.createFromParcel(parcel)) } }
                }
            }
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        list?.let {
            parcel.writeInt(1)
            parcel.writeInt(it.size)
            it.forEach { user ->
                user.writeToParcel(parcel, flags)
            }
        } ?: parcel.writeInt(0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<OfficeUserResult> {
        override fun createFromParcel(parcel: Parcel): OfficeUserResult {
            return OfficeUserResult(parcel)
        }

        override fun newArray(size: Int): Array<OfficeUserResult?> {
            return arrayOfNulls(size)
        }
    }
}
