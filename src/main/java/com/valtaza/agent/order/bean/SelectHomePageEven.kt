/*
 * Carries three integer page and menu selections and implements Android Parcelable by hand, so the
 * value can be written into a Parcel and rebuilt from it.
 */
package com.valtaza.agent.order.bean

import android.os.Parcel
import android.os.Parcelable

data class SelectHomePageEven(
    var page_index: Int,
    var first_menu: Int,
    var second_menu: Int
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Field order here defines the Parcel layout that createFromParcel must mirror.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(page_index)
        parcel.writeInt(first_menu)
        parcel.writeInt(second_menu)
    }

    companion object CREATOR : Parcelable.Creator<SelectHomePageEven> {
        /**
         * Reads back in the order written, so page_index, first_menu, second_menu; reordering
         * either side would silently swap values.
         */
        override fun createFromParcel(parcel: Parcel): SelectHomePageEven {
            return SelectHomePageEven(
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                )
        }

        override fun newArray(size: Int): Array<SelectHomePageEven?> {
            return arrayOfNulls(size)
        }
    }
}
