/*
 * Pairs an optional date with an optional list of Product and flattens both to and from a Parcel.
 * The list is written as a 1/0 presence flag, then its size, then each Product in turn, and
 * createFromParcel reads them back in that same order.
 */
package com.valtaza.agent.api.data

import android.os.Parcel
import android.os.Parcelable

data class ProductReturn(
    val date: String?,
    val list: List<Product>?
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(date)
        list?.also {
            dest.writeInt(1)
            dest.writeInt(it.size)
            it.forEach { p ->
                p.writeToParcel(dest, flags)
            }
        } ?: dest.writeInt(0)
    }

    companion object CREATOR : Parcelable.Creator<ProductReturn> {
        override fun createFromParcel(parcel: Parcel): ProductReturn = ProductReturn(
            date = parcel.readString(),
            list = if (parcel.readInt() == 0) null else {
                mutableListOf<Product>().apply {
                    for (i in 0 until parcel.readInt()) {
                        add(Product.createFromParcel(parcel))
                    }
                }
            }
        )

        override fun newArray(size: Int): Array<ProductReturn?> = arrayOfNulls(size)
    }
}
