/*
 * Carries one staff entry across Android Parcels; writeToParcel and CREATOR.createFromParcel must
 * keep the same field order, since fields are stored without names.
 */
package com.valtaza.agent.modules

import android.os.Parcel
import android.os.Parcelable

data class StaffModel(
        val uid: Int,
        val name: String,
        val mobile: String,
        val condition: Int,
        val condition_name: String?,
        val picture: String,
        val invalid: Int? = null,
        val condition_name2: String? = null
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<StaffModel> {
        override fun createFromParcel(parcel: Parcel): StaffModel {
            // Fields come back in written order; the !! reads on name, mobile and picture throw if
            // the Parcel holds null there, which writeToParcel never writes for these non-null
            // fields.
            return StaffModel(
                    parcel.readInt(),
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readInt(),
                    parcel.readString(),
                    parcel.readString()!!,
                    if (parcel.readInt() == 0) null else parcel.readInt(),
                    parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<StaffModel?> {
            return arrayOfNulls(size)
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(uid)
        parcel.writeString(name)
        parcel.writeString(mobile)
        parcel.writeInt(condition)
        parcel.writeString(condition_name)
        parcel.writeString(picture)
        // invalid is nullable, so a 0/1 flag comes first: null writes 0, while a value of 1 writes
        // 1 then 1.
        if (invalid == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            parcel.writeInt(invalid)
        }
        parcel.writeString(condition_name2)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * invalid 为 1 时返回 true
     */
    fun isInvalidBool(): Boolean = invalid?.let { it == 1 } ?: false
}
