/*
 * Carries one goods line of a fee receipt across Android Parcels, and FeeReceiptDis also reads and
 * writes it as part of its goods list. The Parcel constructor reads the fields in the same order
 * writeToParcel writes them. Nullable Ints get a 0/1 presence flag before the value, while Strings
 * rely on Parcel's own null handling.
 */
package com.valtaza.agent.api.data

import android.os.Parcel
import android.os.Parcelable

data class FeeReceiptGoods(
    val id: Int?,
    val name: String?,
    val pur_id: Int?,
    val mit: Int?,
    val icon: String?,
    val s_icon: String?,
    val s_no: String?,
    val p_no: String?,
    val num: Int?,
    val completed_num: Int?,
    val price: String?,
    val attr_str: List<List<String>>?,
) : Parcelable {
    /**
     * Reads back what writeToParcel wrote, in declaration order; changing the order or kind of one
     * field here without the matching write shifts every later read, including those of the
     * enclosing FeeReceiptDis.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt().takeIf { it != 0 }?.let { parcel.readInt() },
        parcel.readString(),
        parcel.readInt().takeIf { it != 0 }?.let { parcel.readInt() },
        parcel.readInt().takeIf { it != 0 }?.let { parcel.readInt() },
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt().takeIf { it != 0 }?.let { parcel.readInt() },
        parcel.readInt().takeIf { it != 0 }?.let { parcel.readInt() },
        parcel.readString(),
        parcel.readInt().takeIf { it != 0 }?.let {
            // Number of inner string lists; each one is read with createStringArrayList, matching
            // one writeStringList call per entry.
            val length = parcel.readInt()
            ArrayList<List<String>>(length).apply {
                repeat(length) {
                    add(parcel.createStringArrayList() as List<String>)
                }
            }
        }
    )

    companion object CREATOR : Parcelable.Creator<FeeReceiptGoods> {
        override fun createFromParcel(parcel: Parcel): FeeReceiptGoods {
            return FeeReceiptGoods(parcel)
        }

        override fun newArray(size: Int): Array<FeeReceiptGoods?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Writes presence flag 1 followed by the value, or 0 alone for null; the constructor
        // mirrors this with takeIf { it != 0 }.
        if (id == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(id)
        }
        parcel.writeString(name)
        if (pur_id == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(pur_id)
        }
        if (mit == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(mit)
        }
        parcel.writeString(icon)
        parcel.writeString(s_icon)
        parcel.writeString(s_no)
        parcel.writeString(p_no)
        if (num == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(num)
        }
        if (completed_num == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(completed_num)
        }
        parcel.writeString(price)
        if (attr_str == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // Writes the outer size first, then each inner list whole. An empty attr_str writes 1
            // and 0 and reads back as an empty list.
            parcel.writeInt(attr_str.size)
            attr_str.forEach {
                parcel.writeStringList(it)
            }
        }
    }
}
