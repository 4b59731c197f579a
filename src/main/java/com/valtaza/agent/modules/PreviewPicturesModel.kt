/*
 * Carries a picture URL and a show flag across Android components: writeToParcel stores them, and
 * CREATOR reads them back in the same order to rebuild the object.
 */
package com.valtaza.agent.modules

import android.os.Parcel
import android.os.Parcelable

data class PreviewPicturesModel(
    val url: String = "",
    val show: Boolean = false
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(url)
        // The flag goes in as an int, 1 or 0, and createFromParcel treats any nonzero value as
        // true.
        parcel.writeInt(if (show) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PreviewPicturesModel> {
        override fun createFromParcel(parcel: Parcel): PreviewPicturesModel {
            return PreviewPicturesModel(
                parcel.readString()!!,
                parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<PreviewPicturesModel?> {
            return arrayOfNulls(size)
        }
    }
}
