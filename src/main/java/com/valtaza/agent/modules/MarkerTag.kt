/*
 * Bundles a map marker's icon, title, optional subtitle, position and title colour, and makes it
 * Parcelable so it can travel between Android components.
 */
package com.valtaza.agent.modules

import android.os.Parcel
import android.os.Parcelable
import com.blankj.utilcode.util.ColorUtils
import com.tencent.tencentmap.mapsdk.maps.model.LatLng
import com.valtaza.agent.R

data class MarkerTag(
    var icon: Int,
    var title: String,
    var subTitle: String? = null,
    var latLng: LatLng? = null,
    var titleColor: Int = ColorUtils.getColor(R.color.c_272727)
) : Parcelable {
    /**
     * Reads fields in exactly the order writeToParcel writes them; a null title from the parcel
     * throws here.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString()!!,
        parcel.readString(),
        parcel.readParcelable(MarkerTag::class.java.classLoader),
        parcel.readInt()
    )

    /**
     * Keep this order in step with the Parcel constructor, or the fields will be read back
     * shifted.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(icon)
        parcel.writeString(title)
        parcel.writeString(subTitle)
        // A null latLng is written as a null parcelable, so it comes back as null.
        parcel.writeParcelable(latLng, flags)
        parcel.writeInt(titleColor)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android requires a static CREATOR field; a companion object named CREATOR provides it.
     */
    companion object CREATOR : Parcelable.Creator<MarkerTag> {
        override fun createFromParcel(parcel: Parcel): MarkerTag {
            return MarkerTag(parcel)
        }

        override fun newArray(size: Int): Array<MarkerTag?> {
            return arrayOfNulls(size)
        }
    }
}
