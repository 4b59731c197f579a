/*
 * Makes an image record with four nullable strings passable through a Parcel. writeToParcel writes
 * the fields in constructor order, and CREATOR reads them back in that same order. Adding or
 * reordering a field means changing both sides together.
 */
package com.valtaza.agent.api.data

import android.os.Parcel
import android.os.Parcelable

data class CheckImg(val img_url: String?, val thumb_url: String?, val name: String?, val create_time: String?) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CheckImg> = object : Parcelable.Creator<CheckImg> {
            override fun createFromParcel(parcel: Parcel): CheckImg {
                return CheckImg(parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString())
            }

            override fun newArray(size: Int): Array<CheckImg?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(img_url)
        parcel.writeString(thumb_url)
        parcel.writeString(name)
        parcel.writeString(create_time)
    }
}
