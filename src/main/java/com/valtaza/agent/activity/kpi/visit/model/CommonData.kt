/*
 * Parcelable type with no fields whose parcel form is a single constant int, and reading it back
 * always yields a fresh CommonData.
 */
package com.valtaza.agent.activity.kpi.visit.model

import android.os.Parcel
import android.os.Parcelable

open class CommonData(): Parcelable {
    override fun describeContents(): Int =0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // createFromParcel reads and discards this int, so writer and reader must both stay one
        // int wide.
        dest.writeInt(1)
    }

    companion object CREATOR : Parcelable.Creator<CommonData> {
        override fun createFromParcel(parcel: Parcel): CommonData {
            parcel .readInt()
            return CommonData()
        }

        override fun newArray(size: Int): Array<CommonData?> {
            return arrayOfNulls(size)
        }
    }
}
