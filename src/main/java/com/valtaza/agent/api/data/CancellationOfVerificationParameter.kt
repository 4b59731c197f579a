/*
 * Makes an Int oid plus an optional note Parcelable. writeToParcel writes both fields in order,
 * and the CREATOR companion rebuilds the object by reading them back the same way, with a null
 * note kept as null.
 */
package com.valtaza.agent.api.data

import android.os.Parcel
import android.os.Parcelable

data class CancellationOfVerificationParameter(
    val oid: Int,
    val note: String? = null
) :Parcelable{
    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.run {
            writeInt(oid)
            writeString(note)
        }
    }
    companion object CREATOR : Parcelable.Creator<CancellationOfVerificationParameter> {
        override fun createFromParcel(parcel: Parcel): CancellationOfVerificationParameter {
            // Reads oid before note to match the write order in writeToParcel. Swapping either
            // side would misread the Parcel.
            val oid=parcel.readInt()
            val note=parcel.readString()
            return CancellationOfVerificationParameter(oid, note)
        }

        override fun newArray(size: Int): Array<CancellationOfVerificationParameter?> {
            return arrayOfNulls(size)
        }
    }

}
