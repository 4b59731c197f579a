/*
 * Carries an order-creation request across Android Parcels. writeToParcel writes every field in
 * declaration order, and the Parcel constructor reads them back in exactly that order. Adding,
 * removing or moving a field on one side without the other shifts every later read. Nullable
 * numbers get a presence flag, and lists are written as a count followed by their elements.
 */
package com.valtaza.agent.api.data

import kotlinx.parcelize.parcelableCreator
import android.os.Parcel
import android.os.Parcelable

data class OrderCreateRequestB(
    var uid: Int?,
    var sid: Int?,
    var b_uid: String?,

    var sku_arr: List<SkuArrRequest>,
    var dy_time: String?,
    var note: String?,
    var longitude: Float?,
    var latitude: Float?,
    var address: String,
    var pro_id: Int?,
    var pay_type: Int?,
    var d_amount: Int?,
    var pro_arr: List<ProArrBean>?,
    var visit_id: Int? = null
) : Parcelable {
    // Nullable values are preceded by a presence flag (0 = null, 1 = present)
    constructor(parcel: Parcel) : this(
        parcel.readInt().takeIf { it != 0 }?.let { parcel.readInt() },
        parcel.readInt().takeIf { it != 0 }?.let { parcel.readInt() },
        parcel.readString(),
        List(parcel.readInt()) { parcelableCreator<SkuArrRequest>().createFromParcel(parcel) },
        parcel.readString(),
        parcel.readString(),
        parcel.readInt().takeIf { it != 0 }?.let { parcel.readFloat() },
        parcel.readInt().takeIf { it != 0 }?.let { parcel.readFloat() },
        parcel.readString()!!,
        parcel.readInt().takeIf { it != 0 }?.let { parcel.readInt() },
        parcel.readInt().takeIf { it != 0 }?.let { parcel.readInt() },
        parcel.readInt().takeIf { it != 0 }?.let { parcel.readInt() },
        parcel.takeIf { it.readInt() != 0 }?.let { List(it.readInt()) { ProArrBean.CREATOR.createFromParcel(parcel) } },
        parcel.readInt().takeIf { it != 0 }?.let { parcel.readInt() }
    )

    /**
     * For uid = null and sid = 5 the output begins 0, 1, 5: a null writes only its 0 flag, so the
     * reader skips the value read for that field.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        uid?.let {
            parcel.writeInt(1)
            parcel.writeInt(it)
        } ?: parcel.writeInt(0)
        sid?.let {
            parcel.writeInt(1)
            parcel.writeInt(it)
        } ?: parcel.writeInt(0)
        parcel.writeString(b_uid)
        // The size comes first because the constructor builds the list with List(size), reading
        // that many SkuArrRequest entries back.
        parcel.writeInt(sku_arr.size)
        sku_arr.forEach { it.writeToParcel(parcel, flags) }
        parcel.writeString(dy_time)
        parcel.writeString(note)
        longitude?.let {
            parcel.writeInt(1)
            parcel.writeFloat(it)
        } ?: parcel.writeInt(0)
        latitude?.let {
            parcel.writeInt(1)
            parcel.writeFloat(it)
        } ?: parcel.writeInt(0)
        parcel.writeString(address)
        pro_id?.let {
            parcel.writeInt(1)
            parcel.writeInt(it)
        } ?: parcel.writeInt(0)
        pay_type?.let {
            parcel.writeInt(1)
            parcel.writeInt(it)
        } ?: parcel.writeInt(0)
        d_amount?.let {
            parcel.writeInt(1)
            parcel.writeInt(it)
        } ?: parcel.writeInt(0)
        // pro_arr stacks two prefixes: a null list writes just 0, while an empty list writes 1
        // then 0, so the reader can tell null from empty.
        pro_arr?.let {
            parcel.writeInt(1)
            parcel.writeInt(it.size)
            it.forEach { bean -> bean.writeToParcel(parcel, flags) }
        } ?: parcel.writeInt(0)
        visit_id?.let {
            parcel.writeInt(1)
            parcel.writeInt(it)
        } ?: parcel.writeInt(0)
    }

    /**
     * Zero means no file descriptors or other special contents are written into the Parcel.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Parcel looks up this CREATOR to rebuild instances; newArray returns an array of nulls for
     * Parcel to fill.
     */
    companion object CREATOR : Parcelable.Creator<OrderCreateRequestB> {
        override fun createFromParcel(parcel: Parcel): OrderCreateRequestB {
            return OrderCreateRequestB(parcel)
        }

        override fun newArray(size: Int): Array<OrderCreateRequestB?> {
            return arrayOfNulls(size)
        }
    }
}
