/*
 * Carries two optional string values, uid and shop_id, and turns them into an Android Parcel and
 * back. writeToParcel writes them in a fixed order, and the Parcel constructor reads them back in
 * that same order.
 */
package com.valtaza.agent.api.data

import android.os.Parcel
import android.os.Parcelable

data class VerifyListParameter(
    val uid: String? = null,
    val shop_id: String? = null,
) : Parcelable {
    /**
     * Reads uid first and shop_id second. Swapping either side would silently put one value into
     * the other field.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // readString restores a null written here as null, so both fields survive a round trip
        // unchanged.
        parcel.writeString(uid)
        parcel.writeString(shop_id)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<VerifyListParameter> = object : Parcelable.Creator<VerifyListParameter> {
            override fun createFromParcel(parcel: Parcel): VerifyListParameter {
                return VerifyListParameter(parcel)
            }

            override fun newArray(size: Int): Array<VerifyListParameter?> {
                return arrayOfNulls(size)
            }
        }
    }
}
