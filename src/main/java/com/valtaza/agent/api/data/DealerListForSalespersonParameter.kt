/*
 * Four query values, a shop id, sku_arg, a paging value named next and an optional keyword, are
 * packed into a Parcel. They are unpacked in the same order. shop_id is read back with !!, while a
 * null keyword round-trips as null through writeString and readString.
 */
package com.valtaza.agent.api.data

import android.os.Parcel
import android.os.Parcelable

data class DealerListForSalespersonParameter(
    val shop_id: String,
    val sku_arg: Int,
    val next: Int,
    val keyword: String? = null
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<DealerListForSalespersonParameter> {
            override fun createFromParcel(input: Parcel):DealerListForSalespersonParameter {
                return DealerListForSalespersonParameter(
                    shop_id = input.readString()!!,
                    sku_arg = input.readInt(),
                    next = input.readInt(),
                    keyword = input.readString()
                )
            }

            override fun newArray(size: Int): Array<DealerListForSalespersonParameter?> {
                return arrayOfNulls(size)
            }
        }
    }
    override fun describeContents(): Int {
        return 0
    }
    /**
     * 将对象写入[Parcel]。
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Write order shop_id, sku_arg, next, keyword must match the read order in CREATOR.
        dest.apply {
            writeString(shop_id)
            writeInt(sku_arg)
            writeInt(next)
            writeString(keyword)
        }
    }
}
