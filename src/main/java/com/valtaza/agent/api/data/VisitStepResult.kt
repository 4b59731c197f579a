/*
 * Holds the ids returned for a reported visit, plus a cancel flag, and parcels each of the three
 * fields as a 0/1 presence flag followed by the value. visit_id and co_visit_id default to -100
 * when they are omitted in Kotlin. is_cancel has no default and must always be passed.
 */
package com.valtaza.agent.api.data

import android.os.Parcel
import android.os.Parcelable

data class VisitStepResult(
    //上报行为访益实例id
    val visit_id: Int? = -100,
    val co_visit_id: Int? = -100,

    val is_cancel: Int?
) :
    Parcelable {

    companion object CREATOR : Parcelable.Creator<VisitStepResult> {
        override fun createFromParcel(parcel: Parcel): VisitStepResult {
            // Every argument is passed explicitly here, so the -100 defaults never apply, and a
            // field written as null comes back as null.
            return VisitStepResult(
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<VisitStepResult?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The fields are written in the same order the creator reads them, each as flag then
        // value.
        if (visit_id == null) parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            parcel.writeInt(visit_id)
        }
        if (co_visit_id == null) parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            parcel.writeInt(co_visit_id)
        }
        if (is_cancel == null) parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            parcel.writeInt(is_cancel)
        }
    }

    /**
     * Only an is_cancel of 1 returns true; null, 0 or any other value returns false.
     */
    fun isRequestCancel(): Boolean {
        return is_cancel == 1
    }
}
