/*
 * Parcelable form of an order-creation request whose numeric fields are all non-null, so they are
 * written raw without presence flags. writeToParcel and the Parcel constructor must list the
 * fields in the same order. The SKU list is written as a count followed by its elements.
 */
package com.valtaza.agent.api.data

import kotlinx.parcelize.parcelableCreator
import android.os.Parcel
import android.os.Parcelable

data class OrderCreateRequestC(
    var sid: Int,
    var b_uid: String?,

    var sku_arr: List<SkuArrRequest>,
    var dy_time: String?,
    var note: String?,
    var longitude: Float,
    var latitude: Float,
    var address: String,
    var pro_id: Int,

    ) : Parcelable {
    /**
     * address is read with !!, so a Parcel holding a null string at that position makes this
     * constructor throw a NullPointerException.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString(),
        List(parcel.readInt()) { parcelableCreator<SkuArrRequest>().createFromParcel(parcel) },
        parcel.readString(),
        parcel.readString(),
        parcel.readFloat(),
        parcel.readFloat(),
        parcel.readString()!!,
        parcel.readInt()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(sid)
        parcel.writeString(b_uid)
        parcel.writeInt(sku_arr.size)
        sku_arr.forEach { it.writeToParcel(parcel, flags) }
        parcel.writeString(dy_time)
        parcel.writeString(note)
        parcel.writeFloat(longitude)
        parcel.writeFloat(latitude)
        parcel.writeString(address)
        parcel.writeInt(pro_id)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * CREATOR lets Parcel rebuild instances; newArray hands back a null-filled array of the
     * requested size.
     */
    companion object CREATOR : Parcelable.Creator<OrderCreateRequestC> {
        override fun createFromParcel(parcel: Parcel): OrderCreateRequestC {
            return OrderCreateRequestC(parcel)
        }

        override fun newArray(size: Int): Array<OrderCreateRequestC?> {
            return arrayOfNulls(size)
        }
    }
}
