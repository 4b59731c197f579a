/*
 * Packs a page of StaffModel entries with next, limit and is_mobile_condition into a Parcelable.
 * writeToParcel and CREATOR.createFromParcel share one layout: each nullable field is a 0/1 int
 * flag, followed by its value only when the flag is 1.
 */
package com.valtaza.agent.modules

import android.os.Parcel
import android.os.Parcelable

data class StaffListResult(
        val list: List<StaffModel>? = null,
        val next: Int? = null,
        val limit: Int? = null,
        val is_mobile_condition: Int? = null
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<StaffListResult> {
        override fun createFromParcel(parcel: Parcel): StaffListResult {
            // The list is flagged the same way, then comes its size, then each StaffModel is
            // written inline with no per-item length, so StaffModel's own read order must match
            // exactly; a two-item list reads as 1, 2, then two records.
            val list = if (parcel.readInt() == 0) {
                null
            } else {
                val list_size = parcel.readInt()
                val items = ArrayList<StaffModel>(list_size)
                for (index in 0 until list_size) {
                    items.add(StaffModel.CREATOR.createFromParcel(parcel))
                }
                items
            }
            // Arguments are evaluated left to right, so each flag is read before its value.
            return StaffListResult(list, if (parcel.readInt() == 0) null else parcel.readInt(), if (parcel.readInt() == 0) null else parcel.readInt(), if (parcel.readInt() == 0) null else parcel.readInt())
        }

        override fun newArray(size: Int): Array<StaffListResult?> {
            return arrayOfNulls(size)
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (list == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            parcel.writeInt(list.size)
            list.onEach { it.writeToParcel(parcel, flags) }
        }
        if (next == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            parcel.writeInt(next)
        }
        if (limit == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            parcel.writeInt(limit)
        }
        if (is_mobile_condition == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            parcel.writeInt(is_mobile_condition)
        }
    }

    override fun describeContents(): Int {
        return 0
    }
}
