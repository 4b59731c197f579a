/*
 * Parcelable filter type that nests an optional list of FilterPeriod entries. writeToParcel and
 * the parcel constructor share one field order. The list is written as a presence flag, then a
 * count, then each period in FilterPeriod's own format.
 */
package com.valtaza.agent.api.data

import android.os.Parcel
import android.os.Parcelable

data class FilterType(var type: Int, var name: String?, var isSelect: Boolean, var filterPeriod: List<FilterPeriod>?) : Parcelable {

    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString(),
        parcel.readInt() != 0,
        if (parcel.readInt() == 0) null else arrayListOf<FilterPeriod>().apply {
            for (i in 0 until parcel.readInt()) {
                add(FilterPeriod.CREATOR.createFromParcel(parcel))
            }
        }
    )

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(type);
        parcel.writeString(name)
        parcel.writeInt(if (isSelect) 1 else 0)
        if (filterPeriod == null) {
            parcel.writeInt(0) // 写入标志位，表示 filterPeriod 为 null
        } else {
            parcel.writeInt(1) // 写入标志位，表示 filterPeriod 不为 null
            val size = filterPeriod!!.size
            parcel.writeInt(size) // 写入列表的大小
            // Each element uses FilterPeriod's layout, so FilterPeriod.CREATOR can read it back.
            for (item in filterPeriod!!) {
                item.writeToParcel(parcel, flags) // 写入列表中的每个元素
            }
        }
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<FilterType> {
            override fun createFromParcel(parcel: Parcel): FilterType {
                return FilterType(parcel)
            }

            override fun newArray(size: Int): Array<FilterType?> {
                return arrayOfNulls(size)
            }
        }
    }

}
