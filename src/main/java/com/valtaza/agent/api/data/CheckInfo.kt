/*
 * Carries one check record between Android components as a Parcelable. writeToParcel flattens it
 * and CREATOR rebuilds it, so both must keep the same field order. Each nullable number is written
 * as a presence flag, followed by its value only when present.
 */
package com.valtaza.agent.api.data

import android.os.Parcel
import android.os.Parcelable

data class CheckInfo(
    val id : Int? = null,
    val shop_id : Int? = null,
    val y_uid : Long? = null,
    val old_open_status : Int? = null,
    val open_status : Int? = null,
    val note : String? = null,
    val channel_name : String? = null
) : Parcelable {
    override fun describeContents() = 0
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        // A null id writes only the flag 0 and no value; id = 5 writes 1 and then 5.
        if (id == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeInt(id)
        }
        if (shop_id == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeInt(shop_id)
        }
        if (y_uid == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeLong(y_uid)
        }
        if (old_open_status == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeInt(old_open_status)
        }
        if (open_status == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeInt(open_status)
        }
        // The strings get no flag, because writeString and readString carry null themselves.
        writeString(note)
        writeString(channel_name)
    }
    companion object CREATOR : Parcelable.Creator<CheckInfo> {
        override fun createFromParcel(src: Parcel) = with(src) {
            // Arguments are evaluated left to right, so each flag is read just before its value,
            // in the order they were written.
            CheckInfo(
                if (readInt() == 0) null else readInt(),
                if (readInt() == 0) null else readInt(),
                if (readInt() == 0) null else readLong(),
                if (readInt() == 0) null else readInt(),
                if (readInt() == 0) null else readInt(),
                readString(),
                readString()
            )
        }
        /**
         * Returns an all-null array of the requested size for the platform to fill.
         */
        override fun newArray(size: Int): Array<CheckInfo?> {
            return arrayOfNulls(size)
        }
    }
}
