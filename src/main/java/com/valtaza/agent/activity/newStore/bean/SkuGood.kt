/*
 * Describes one SKU entry and lets Android pass it between components as a Parcelable.
 * writeToParcel writes the fields in a fixed sequence, and the parcel constructor, called through
 * CREATOR, reads them back in that same sequence, so any added or reordered field must change both
 * places together.
 */
package com.valtaza.agent.activity.newStore.bean

import android.os.Parcel
import android.os.Parcelable

data class SkuGood(
    var p_no: String,
    var type: String,
    var price: String,
    var stock: String,
    var icon: String,
    var id: Int? = null,
    var moq: Int = 1,
    var add_num: Int = 0,
    var sort: Int = 0,
    var maxPrice: Float = Float.MAX_VALUE,
    var minPrice: Float = 0f,
    val name: String = ""
) : Parcelable {
    /**
     * Kotlin evaluates these arguments left to right, so the id flag is read before its value. A
     * flag of 0 gives a null id; any other flag makes the next int the id.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        if (parcel.readInt() == 0) null else parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readFloat(),
        parcel.readFloat(),
        parcel.readString()!!
    ) {

    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(p_no)
        parcel.writeString(type)
        parcel.writeString(price)
        parcel.writeString(stock)
        parcel.writeString(icon)
        // id 可为空：先写标记位，非空时再写值
        val id = id
        if (id == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(id)
        }
        parcel.writeInt(moq)
        parcel.writeInt(add_num)
        parcel.writeInt(sort)
        // A default maxPrice of Float.MAX_VALUE is written and read back as a float unchanged.
        parcel.writeFloat(maxPrice)
        parcel.writeFloat(minPrice)
        parcel.writeString(name)
    }

    override fun describeContents(): Int {
        // Returning 0 declares that the parcel holds no file descriptors.
        return 0
    }

    //判断 p_no 是否以 ND 开头（忽略大小写）
    fun isNdStart(): Boolean {
        // For example, "nd123" gives true, while "AND1" gives false because the prefix must come
        // first.
        return p_no.startsWith("ND", true)
    }

    /**
     * Android looks up a static field named CREATOR, which this named companion object provides.
     */
    companion object CREATOR : Parcelable.Creator<SkuGood> {
        override fun createFromParcel(parcel: Parcel): SkuGood {
            return SkuGood(parcel)
        }

        override fun newArray(size: Int): Array<SkuGood?> {
            return arrayOfNulls(size)
        }
    }


}
