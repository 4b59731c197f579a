/*
 * Holds one product SKU's display and ordering fields and lets Android pass it between components
 * as a Parcelable. A Parcel is read in the order it was written, so writeToParcel and
 * CREATOR.createFromParcel must keep the same field order and encoding. Adding or reordering a
 * field means changing both in step, or later fields are read as the wrong values.
 */
package com.valtaza.agent.api.data

import android.os.Parcel
import android.os.Parcelable

/**
 * The five required strings (sku_name, sku_short, sku_icon, sku_pic, group) are read back with !!,
 * so a parcel holding null in any of them throws.
 */
data class ProductSku(
    val sku_name: String,
    val sku_short: String,
    val sku_icon: String,
    val sku_pic: String,
    val sku_arg: Int,
    val group: String,
    val unit: String?,
    val unused: Int,
    val unusedEdit: String? = null,
    val orderSuccess: Int = -1,
    val order: String? = null,
    val failDes: String? = null,
    val selected: Boolean = false,
    val day_7: Int? = 0,
    val day_15: Int? = 0,
    val day_30: Int? = 0
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<ProductSku> {
        override fun createFromParcel(parcel: Parcel): ProductSku {
            // Arguments follow the constructor order, which matches the write order. Each day
            // value first reads a presence flag, and a 0 flag gives null without reading a value.
            return ProductSku(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readString(),
                parcel.readInt(),
                parcel.readString(),
                parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                parcel.readInt() != 0,
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<ProductSku?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(sku_name)
        parcel.writeString(sku_short)
        parcel.writeString(sku_icon)
        parcel.writeString(sku_pic)
        parcel.writeInt(sku_arg)
        parcel.writeString(group)
        parcel.writeString(unit)
        parcel.writeInt(unused)
        parcel.writeString(unusedEdit)
        parcel.writeInt(orderSuccess)
        parcel.writeString(order)
        parcel.writeString(failDes)
        // Stored as 1 or 0. Any nonzero value is read back as true.
        parcel.writeInt(if (selected) 1 else 0)
        // Nullable ints are written as a presence flag followed by the value
        if (day_7 == null) {
            // For example, day_7 = 5 writes 1 then 5, while null writes only 0.
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(day_7)
        }
        if (day_15 == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(day_15)
        }
        if (day_30 == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(day_30)
        }
    }

}
