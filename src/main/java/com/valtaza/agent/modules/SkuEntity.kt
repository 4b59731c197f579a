/*
 * Holds one SKU and copies it through an Android Parcel by hand. writeToParcel writes the fields
 * in a fixed order, and the Parcel constructor reads them back in that same order. Adding,
 * removing or reordering a field therefore means changing both together. The CREATOR lets the
 * platform rebuild the entity through that constructor.
 */
package com.valtaza.agent.modules

import kotlinx.parcelize.parcelableCreator
import android.os.Parcel
import android.os.Parcelable

data class SkuEntity(
    var id: Int,
    var pid: Int,
    var name: String,
    var sort: Int,
    /** 价格  */
    var price: String,
    var icon: String, // 图标
    /** 库存  */
    var stock: Int,
    /** 最小起售  */
    var moq: Int,
    /** 加购量  */
    var add_num: Int,
    var attr_str: List<List<String>>,
    var name_key: String, // 规格名称
    var other: OtherBean?,
    var p_no: String // 商品编号
): Parcelable {

    /**
     * Strings and inner lists are read with !!, so a null in the parcel throws here instead of
     * building the entity.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readInt(),
        parcel.readString()!!,
        parcel.readInt(),
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        mutableListOf<List<String>>().apply {
            // attr_str is written as its outer size followed by one string list per entry, so a
            // stored size of 2 reads back two inner lists.
            val size = parcel.readInt()
            repeat(size) {
                add(parcel.createStringArrayList()!!)
            }
        },
        parcel.readString()!!,
        if (parcel.readInt() == 0) null else parcelableCreator<OtherBean>().createFromParcel(parcel),
        parcel.readString()!!
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeInt(pid)
        parcel.writeString(name)
        parcel.writeInt(sort)
        parcel.writeString(price)
        parcel.writeString(icon)
        parcel.writeInt(stock)
        parcel.writeInt(moq)
        parcel.writeInt(add_num)
        parcel.writeInt(attr_str.size)
        for (i in attr_str) {
            parcel.writeStringList(i)
        }
        parcel.writeString(name_key)
        // A flag of 1 or 0 comes before other so the reader knows whether OtherBean data follows.
        // A null other writes only the 0.
        other?.let {
            parcel.writeInt(1)
            it.writeToParcel(parcel, flags)
        } ?: run { parcel.writeInt(0) }
        parcel.writeString(p_no)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SkuEntity> = object : Parcelable.Creator<SkuEntity> {
            override fun createFromParcel(parcel: Parcel): SkuEntity {
                return SkuEntity(parcel)
            }

            override fun newArray(size: Int): Array<SkuEntity?> {
                return arrayOfNulls(size)
            }
        }
    }
}
