/*
 * A parcelable layout model holding a type, a name, a status and a model number, all passed
 * through a Parcel. writeToParcel and CREATOR.createFromParcel must handle the four values in the
 * same order, or the values come back shifted.
 */
package com.valtaza.agent.activity.kpi.visit.model

import android.os.Parcel
import android.os.Parcelable

data class QualifiedLayoutModel constructor(var type: Int, var name: String, var status: Int, var model: Int) : LayoutModel() {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(type)
        parcel.writeString(name)
        parcel.writeInt(status)
        parcel.writeInt(model)
    }

    companion object CREATOR : Parcelable.Creator<QualifiedLayoutModel> {
        override fun createFromParcel(parcel: Parcel): QualifiedLayoutModel {
            // Reads the values in the same order writeToParcel wrote them. The `!!` on the name
            // throws a NullPointerException if the parcel holds a null string at that spot.
            return QualifiedLayoutModel(parcel.readInt(), parcel.readString()!!, parcel.readInt(), parcel.readInt())
        }

        override fun newArray(size: Int): Array<QualifiedLayoutModel?> {
            return arrayOfNulls(size)
        }
    }

}
