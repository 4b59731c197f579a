/*
 * Holds one system message so it can be sent through an Android Parcel. The secondary constructor
 * reads values in exactly the order writeToParcel writes them, and CREATOR uses that constructor
 * to rebuild instances.
 */
package com.valtaza.agent.api.data

import android.os.Parcel
import android.os.Parcelable

// 系统消息
data class ItemSystemMsg(
    val id: Int = 0,
    val title: String? = null,
    val describe: String? = null,
    val release_time: String? = "",
    val is_top: Int = 0,
    val is_pop: Boolean = false,
    val type: Int = 0,
    val url: String? = null,
    val is_popup: Int? = null,
    var pop_icon: String? = null
) : Parcelable {
    /**
     * Reads are positional, so any added or reordered field must change this list and
     * writeToParcel together.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readInt() != 0,
        parcel.readInt(),
        parcel.readString(),
        // presence flag first, then the value
        if (parcel.readInt() == 0) null else parcel.readInt(),
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(title)
        parcel.writeString(describe)
        parcel.writeString(release_time)
        parcel.writeInt(is_top)
        // The boolean is sent as an int, 1 for true and 0 for false, which the reader turns back
        // with its != 0 test.
        parcel.writeInt(if (is_pop) 1 else 0)
        parcel.writeInt(type)
        parcel.writeString(url)
        // A null is_popup writes only the flag 0, while a value such as 5 writes 1 and then 5, the
        // two ints the reader expects.
        val i = if (is_popup == null) {
            0
        } else {
            parcel.writeInt(1)
            is_popup
        }
        parcel.writeInt(i)
        parcel.writeString(pop_icon)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android finds this companion by the name CREATOR and uses it to rebuild single messages and
     * arrays from a parcel.
     */
    companion object CREATOR : Parcelable.Creator<ItemSystemMsg> {
        override fun createFromParcel(parcel: Parcel): ItemSystemMsg {
            return ItemSystemMsg(parcel)
        }

        override fun newArray(size: Int): Array<ItemSystemMsg?> {
            return arrayOfNulls(size)
        }
    }
}
