/*
 * Holds a product group with optional day counts, a list of ProductSku entries, an icon and a
 * reminder, and flattens it to and from an Android Parcel. writeToParcel and
 * CREATOR.createFromParcel must handle fields in exactly the same order, because a Parcel is read
 * back by position only.
 */
package com.valtaza.agent.api.data

import android.os.Parcel
import android.os.Parcelable

data class Product(
    val group: String = "",
    val unused: Int = 0,
    val day_7: Int? = 0,
    val day_15: Int? = 0,
    val day_30: Int? = 0,
    val sku_list: List<ProductSku> = listOf(),
    val icon: String = "",
    val remind: String? = ""
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(group)
        dest.writeInt(unused)
        // Each nullable Int is preceded by a presence flag: day_7 = 5 writes 1 then 5, while null
        // writes only 0, so the reader must check the flag before reading a value.
        day_7?.also {
            dest.writeInt(1)
            dest.writeInt(it)
        } ?: dest.writeInt(0)
        day_15?.also {
            dest.writeInt(1)
            dest.writeInt(it)
        } ?: dest.writeInt(0)
        day_30?.also {
            dest.writeInt(1)
            dest.writeInt(it)
        } ?: dest.writeInt(0)
        // The count goes first so the reader knows how many ProductSku entries follow.
        dest.writeInt(sku_list.size)
        sku_list.forEach {
            it.writeToParcel(dest, flags)
        }
        dest.writeString(icon)
        dest.writeString(remind)
    }

    companion object CREATOR : Parcelable.Creator<Product> {
        /**
         * Reads in write order; group and icon are non-null, so a null string there throws.
         */
        override fun createFromParcel(parcel: Parcel): Product = Product(
            group = parcel.readString()!!,
            unused = parcel.readInt(),
            day_7 = if (parcel.readInt() == 0) null else parcel.readInt(),
            day_15 = if (parcel.readInt() == 0) null else parcel.readInt(),
            day_30 = if (parcel.readInt() == 0) null else parcel.readInt(),
            sku_list = mutableListOf<ProductSku>().apply {
                // The count is read once, when the range is built, before any element is read.
                for (i in 0 until parcel.readInt()) {
                    add(ProductSku.CREATOR.createFromParcel(parcel))
                }
            },
            icon = parcel.readString()!!,
            remind = parcel.readString()
        )

        override fun newArray(size: Int): Array<Product?> = arrayOfNulls(size)
    }
}
