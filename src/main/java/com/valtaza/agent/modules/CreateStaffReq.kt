/*
 * Carries a staff-creation request (name, mobile, condition, optional uid) as a Parcelable, and
 * createFromParcel reads the fields in the same order writeToParcel writes them.
 */
package com.valtaza.agent.modules

import android.os.Parcel
import android.os.Parcelable

data class CreateStaffReq(
    val name: String = "",
    val mobile: String = "",
    val condition: Int = -100,
    val uid: Int? = null,
) : Parcelable {

    /**
     * The -100 default marks an unset condition, so a request with both strings filled but
     * condition -100 still returns false.
     */
    fun isEffective(): Boolean{
       return name.isNotEmpty() &&
                mobile.isNotEmpty() &&
                condition != -100
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeString(mobile)
        parcel.writeInt(condition)
        // A flag marks whether uid follows
        if (uid == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(uid)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CreateStaffReq> {
        override fun createFromParcel(parcel: Parcel): CreateStaffReq {
            // A uid flag of 0 gives a null uid; any other value means the next int is the uid.
            return CreateStaffReq(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readInt().let { if (it == 0) null else parcel.readInt() }
            )
        }

        override fun newArray(size: Int): Array<CreateStaffReq?> {
            return arrayOfNulls(size)
        }
    }

}
