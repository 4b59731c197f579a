/*
 * Carries the parameters of a shop visit between Android components as a Parcelable: ids,
 * coordinates as strings, status, a flag, an extra Bundle, timing and a step list. writeToParcel
 * and the private Parcel constructor handle thirteen values in the same fixed order. Nullable Ints
 * and the step list are preceded by a 1/0 presence flag, and the list also by its size. isComplete
 * reports whether status equals 1.
 */
package com.valtaza.agent.api.datamodule

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.valtaza.agent.api.data.StepShopList

@Keep
data class VisitParameter(
    val shopId: Int = -100,
    val visitID: Int = -100,
    val coSitID: Int? = -100,
    val lat: String = "",
    val lng: String = "",
    val status: Int = -100,
    val catRecord: Boolean = false,
    val bundle: Bundle = Bundle(),
    val fromType: Int? = null,
    val title: String? = null,
    val startTime: String = "",
    val endTime: String = "",
    val step: List<StepShopList>? = listOf()
) : Parcelable {

    // Nullable values are preceded by a presence flag (0 = null)
    private constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readInt(),
        if (parcel.readInt() == 0) null else parcel.readInt(),
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readInt(),
        parcel.readInt() != 0,
        parcel.readBundle()!!,
        if (parcel.readInt() == 0) null else parcel.readInt(),
        parcel.readString(),
        parcel.readString()!!,
        parcel.readString()!!,
        if (parcel.readInt() == 0) null else List(parcel.readInt()) { StepShopList.CREATOR.createFromParcel(parcel) }
    ) {
    }

    /**
     * Only status 1 counts as complete, so the default -100 yields false.
     */
    fun isComplete(): Boolean {
        return status == 1
    }

    /**
     * Fields are written in declaration order. The reader asserts non-null on lat, lng, startTime
     * and endTime, which are non-null here, so each read returns the String written.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(shopId)
        parcel.writeInt(visitID)
        if (coSitID == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(coSitID)
        }
        parcel.writeString(lat)
        parcel.writeString(lng)
        parcel.writeInt(status)
        // catRecord is encoded as 1 or 0, and the reader treats any nonzero Int as true.
        parcel.writeInt(if (catRecord) 1 else 0)
        // The Bundle is written whole, and the reader asserts that readBundle returned non-null.
        parcel.writeBundle(bundle)
        if (fromType == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(fromType)
        }
        // title is nullable but goes through writeString, which encodes null itself, so unlike
        // fromType it takes no presence flag.
        parcel.writeString(title)
        parcel.writeString(startTime)
        parcel.writeString(endTime)
        // A null step list writes only flag 0. Otherwise it writes flag 1, the size, then each
        // StepShopList, which the reader rebuilds through StepShopList.CREATOR.
        if (step == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(step.size)
            for (shopList in step) {
                shopList.writeToParcel(parcel, flags)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<VisitParameter> {
        override fun createFromParcel(parcel: Parcel): VisitParameter {
            return VisitParameter(parcel)
        }

        override fun newArray(size: Int): Array<VisitParameter?> {
            return arrayOfNulls(size)
        }
    }
}
