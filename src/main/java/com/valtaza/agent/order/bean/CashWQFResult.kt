/*
 * Carries three non-null strings through Android's Parcelable: writeToParcel writes them in field
 * order and CREATOR's Parcel constructor reads them back in that order.
 */
package com.valtaza.agent.order.bean

import android.os.Parcel
import android.os.Parcelable

data class CashWQFResult(var total_num: String, var rem_num: String, var box_num: String) : Parcelable {
    /**
     * Reads must follow writeToParcel's order; !! throws if a slot holds null.
     */
    constructor(source: Parcel) : this(
            source.readString()!!,
            source.readString()!!,
            source.readString()!!
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            // Order here must match the Parcel constructor's reads.
            writeString(total_num)
            writeString(rem_num)
            writeString(box_num)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CashWQFResult> = object : Parcelable.Creator<CashWQFResult> {
            override fun createFromParcel(source: Parcel): CashWQFResult = CashWQFResult(source)
            override fun newArray(size: Int): Array<CashWQFResult?> = arrayOfNulls(size)
        }
    }
}
