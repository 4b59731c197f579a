/*
 * Packs five Int fields into a Parcel so they can cross Android component boundaries.
 * writeToParcel writes them in constructor order and CREATOR reads them back in that same order,
 * so reordering either side silently swaps values.
 */
package com.valtaza.agent.modules

import android.os.Parcel
import android.os.Parcelable
import androidx.compose.runtime.internal.StabilityInferred

@StabilityInferred(parameters = 0)
data class DisIndex(
    val dis_num: Int,
    val dis_allotted_num: Int,
    val dis_signed_num: Int,
    val dis_completed_num: Int,
    val dis_award_num: Int
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(dis_num)
        parcel.writeInt(dis_allotted_num)
        parcel.writeInt(dis_signed_num)
        parcel.writeInt(dis_completed_num)
        parcel.writeInt(dis_award_num)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<DisIndex> {
            override fun createFromParcel(parcel: Parcel): DisIndex {
                // Kotlin evaluates arguments left to right, so each readInt consumes the next
                // field in write order; for example, the third read yields dis_signed_num.
                return DisIndex(
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readInt()
                )
            }

            override fun newArray(size: Int): Array<DisIndex?> {
                return arrayOfNulls(size)
            }
        }
    }
}
