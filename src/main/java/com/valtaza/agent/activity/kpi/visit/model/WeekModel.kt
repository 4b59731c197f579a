/*
 * Holds one week entry (a type code, label text, numeric value and active flag) and moves it
 * through Android Parcels by hand. writeToParcel and CREATOR must stay in step: both handle type,
 * text, value, then the flag, in that order.
 */
package com.valtaza.agent.activity.kpi.visit.model

import android.os.Parcel
import android.os.Parcelable

data class WeekModel(
    val type: Int,
    val text: String,
    val value: Int,
    val is_active: Boolean,
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(type)
        dest.writeString(text)
        dest.writeInt(value)
        // The Boolean is stored as an int, 1 for true and 0 for false; the reader treats any
        // nonzero int as true.
        dest.writeInt(if (is_active) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<WeekModel> = object : Parcelable.Creator<WeekModel> {
            override fun createFromParcel(`in`: Parcel): WeekModel {
                return WeekModel(
                    type = `in`.readInt(),
                    text = `in`.readString()!!,
                    value = `in`.readInt(),
                    is_active = `in`.readInt() != 0
                )
            }

            override fun newArray(size: Int): Array<WeekModel?> {
                return arrayOfNulls(size)
            }
        }
    }
}
