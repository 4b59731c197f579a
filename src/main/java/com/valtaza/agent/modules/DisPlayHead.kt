/*
 * Parcels a Purchase subtype that carries a type code and two row strings, writing type first and
 * then both strings in order.
 */
package com.valtaza.agent.modules

import android.os.Parcel
import android.os.Parcelable
import androidx.compose.runtime.internal.StabilityInferred

@StabilityInferred(parameters = 0)
data class DisPlayHead(
    override var type: Int, var row_1_des: String,
    var row_2_des: String
) : Purchase(type) {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(type)
        parcel.writeString(this.row_1_des)
        parcel.writeString(this.row_2_des)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<DisPlayHead> {
            override fun createFromParcel(parcel: Parcel): DisPlayHead {
                // The !! would throw if either string came back null, but both properties are
                // non-null Strings when written.
                return DisPlayHead(
                    parcel.readInt(), parcel.readString()!!, parcel.readString()!!
                )
            }

            override fun newArray(size: Int): Array<DisPlayHead?> {
                return arrayOfNulls(size)
            }
        }
    }
}
