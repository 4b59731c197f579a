/*
 * Holds a ticket-type dialog selection (SKU number, brand id and brand name) and flattens it into
 * an Android Parcel, which CREATOR rebuilds by reading the fields back in constructor order.
 */
package com.valtaza.agent.api.data

import android.os.Parcel
import android.os.Parcelable

data class DialogTicketType(
    var id: Int = 3,
    var tempStr: String = "",

    var sku_no: String? = "",
    var brand: Int = -1,
    var brand_name: String? = ""
) : TicketBase(3) {
    /**
     * Reads the fields in exactly the order writeToParcel writes them; reordering either side
     * shifts every later value, and the !! fails only if tempStr's slot holds null.
     */
    companion object CREATOR : Parcelable.Creator<DialogTicketType> {
        override fun createFromParcel(parcel: Parcel): DialogTicketType {
            return DialogTicketType(
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readString(),
                parcel.readInt(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<DialogTicketType?> {
            return arrayOfNulls(size)
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(tempStr)
        parcel.writeString(sku_no)
        parcel.writeInt(brand)
        parcel.writeString(brand_name)
    }
}
