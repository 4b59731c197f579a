/*
 * A parcelable record with an optional label, an optional list of RedGood and eight nullable ints,
 * all defaulting to null so an empty instance can be built. Every nullable int uses the flag
 * scheme: 0 alone for null, or 1 followed by the value. The goods list is written inline by
 * calling each RedGood's own writeToParcel. createFromParcel must consume fields in exactly the
 * order writeToParcel produces them, because nothing in the stream marks where one field ends.
 * Adding, removing or reordering a field means changing both methods together.
 */
package com.valtaza.agent.activity.kpi.visit.model

import android.os.Parcel
import android.os.Parcelable

data class RedModel(
    val label: String? = null,
    val goods_list: List<RedGood>? = null,
    val id: Int? = null,
    val kpi_id: Int? = null,
    val type_id: Int? = null,
    val item: Int? = null,
    val shop_type: Int? = null,
    val layer_num: Int? = null,
    val start_layer: Int? = null,
    val row_num: Int? = null
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // writeString accepts null and readString returns it, so the label needs no separate flag.
        parcel.writeString(label)
        // The list is encoded as flag, size, then the elements. An empty list writes [1, 0], which
        // is kept distinct from null, which writes [0].
        if (goods_list == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(goods_list.size)
            goods_list.forEach {
                // Each good's bytes follow the previous one with no length prefix. Reading back
                // therefore depends on RedGood's reader consuming exactly what its writer
                // produced.
                it.writeToParcel(parcel, flags)
            }
        }
        if (id == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(id)
        }
        if (kpi_id == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(kpi_id)
        }
        if (type_id == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(type_id)
        }
        if (item == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(item)
        }
        if (shop_type == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(shop_type)
        }
        if (layer_num == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(layer_num)
        }
        if (start_layer == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(start_layer)
        }
        if (row_num == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(row_num)
        }
    }

    companion object CREATOR : Parcelable.Creator<RedModel> {
        override fun createFromParcel(parcel: Parcel): RedModel {
            // The arguments are evaluated left to right, so the reads happen in the same order as
            // the writes.
            return RedModel(
                parcel.readString(),
                if (parcel.readInt() == 0) null else {
                    // The size is read only after a flag of 1. Reading it in the null case would
                    // consume the next field's flag.
                    val size = parcel.readInt()
                    val goodList = ArrayList<RedGood>(size)
                    for (i in 0 until size) {
                        // Each call advances the parcel past one RedGood, leaving it positioned at
                        // the next element or at the id flag.
                        goodList.add(RedGood.createFromParcel(parcel))
                    }
                    goodList
                },
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt()
            )

        }

        override fun newArray(size: Int): Array<RedModel?> {
            return arrayOfNulls(size)
        }
    }

}
