package com.valtaza.agent.modules

import kotlinx.parcelize.parcelableCreator
import android.os.Parcel
import android.os.Parcelable

data class OfficeUser(
    val uid: Int,
    val name: String,
    val picture: String,
    val num: Int,
    val allotted_num: Int,
    val lock_num: Int,
    var num_change: Int? = null,
    val awarded_num: Int? = null,
    val award_list: List<Award>? = null
) : Parcelable {
    // Nullable fields are preceded by a presence flag; the award list also carries its size.
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt().let { if (it == 0) null else parcel.readInt() },
        parcel.readInt().let { if (it == 0) null else parcel.readInt() },
        parcel.readInt().let {
            // The size is read before the awards, and each award is rebuilt with its parcel creator. An
            // empty list writes 1 then 0, so it reads back as an empty list, not null.
            if (it == 0) null else parcel.readInt().let { size ->
                ArrayList<Award>(size).apply { repeat(size) { add(parcelableCreator<Award>().createFromParcel(parcel)) } }
            }
        }
    ) {
    }

    /**
     * Must write fields in exactly the order the Parcel constructor reads them. Each nullable
     * field writes a lone 0 when null, or 1 followed by its value.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(uid)
        parcel.writeString(name)
        parcel.writeString(picture)
        parcel.writeInt(num)
        parcel.writeInt(allotted_num)
        parcel.writeInt(lock_num)
        num_change?.let {
            parcel.writeInt(1)
            parcel.writeInt(it)
        } ?: parcel.writeInt(0)
        awarded_num?.let {
            parcel.writeInt(1)
            parcel.writeInt(it)
        } ?: parcel.writeInt(0)
        award_list?.let {
            parcel.writeInt(1)
            parcel.writeInt(it.size)
            it.forEach { award ->
                award.writeToParcel(parcel, flags)
            }
        } ?: parcel.writeInt(0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<OfficeUser> {
        override fun createFromParcel(parcel: Parcel): OfficeUser {
            return OfficeUser(parcel)
        }

        override fun newArray(size: Int): Array<OfficeUser?> {
            return arrayOfNulls(size)
        }
    }
}
