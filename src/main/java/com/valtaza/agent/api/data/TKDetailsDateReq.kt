/*
 * Holds filter values with next and limit, made Parcelable by hand. writeToParcel and CREATOR must
 * handle fields in the same order, so any added or reordered field needs both changed.
 */
package com.valtaza.agent.api.data

import android.os.Parcel
import android.os.Parcelable

data class TKDetailsDateReq(
    var t_type: Int,
    var start_time: String? = null,
    var end_time: String? = null,
    var brand: Int? = null,
    var sku_no: String? = null,
    var s_uid: List<Int>? = null,
    var next: Int,
    var limit: Int = 10) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeInt(t_type)
            writeString(start_time)
            writeString(end_time)
            // A nullable Int is written as a 0/1 flag, then the value if present. For example,
            // brand 5 writes 1, 5, and null writes only 0.
            if (brand == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeInt(brand!!)
            }
            writeString(sku_no)
            if (s_uid == null) {
                writeInt(0)
            } else {
                writeInt(1)
                // The count goes before the elements so createIntArray can read the list back. An
                // empty list writes 1, 0 and stays distinct from null.
                writeInt(s_uid!!.size)
                for (value in s_uid!!) {
                    writeInt(value)
                }
            }
            writeInt(next)
            writeInt(limit)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TKDetailsDateReq> = object : Parcelable.Creator<TKDetailsDateReq> {
            override fun createFromParcel(source: Parcel): TKDetailsDateReq {
                return with(source) {
                    // Arguments are read in positional write order, and each flag read decides
                    // whether a value follows.
                    TKDetailsDateReq(
                        readInt(),
                        readString(),
                        readString(),
                        if (readInt() != 0) readInt() else null,
                        readString(),
                        readInt().let { if (it != 0) createIntArray()?.toList() else null },
                        readInt(),
                        readInt()
                    )
                }
            }

            override fun newArray(size: Int): Array<TKDetailsDateReq?> {
                return arrayOfNulls(size)
            }
        }
    }
}
