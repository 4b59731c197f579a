/*
 * Wraps one Int so it can be passed through an Android Parcel.
 */
package com.valtaza.agent.modules

import android.os.Parcel
import android.os.Parcelable

data class TableBundle(var table: Int) : Parcelable{

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(table)
    }
    companion object CREATOR : Parcelable.Creator<TableBundle>{
        /**
         * Reads back the single Int that writeToParcel wrote; any added field must be written and
         * read in the same order.
         */
        override fun createFromParcel(source: Parcel) = TableBundle(source.readInt())

        override fun newArray(size: Int): Array<TableBundle?> = arrayOfNulls(size)

    }
}
