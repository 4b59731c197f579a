/*
 * Stateless Parcelable base: writing stores one marker int, and reading consumes that int, then
 * returns a new LayoutModel.
 */
package com.valtaza.agent.activity.kpi.visit.model

import android.os.Parcel
import android.os.Parcelable

open class LayoutModel() : Parcelable{
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(1)
    }
    companion object CREATOR : Parcelable.Creator<LayoutModel> {
        override fun createFromParcel(parcel: Parcel): LayoutModel {
            // The marker must be consumed so the parcel position matches what writeToParcel wrote.
            parcel.readInt()
            return LayoutModel()
        }
        override fun newArray(size: Int): Array<LayoutModel?> {
            return arrayOfNulls(size)
        }
    }
}
