/*
 * Moves twelve fields through Android's Parcelable: writeToParcel emits them in declaration order
 * and the Parcel constructor, used by CREATOR, reads them back in that order. Nullable f_amount
 * travels as an int flag, 0 for null, followed by the float only when present.
 */
package com.valtaza.agent.order.bean

import android.os.Parcel
import android.os.Parcelable

data class DeliveryBean(
        var id: Int,
        var oid: Int,
        var d_no: String?,
        var uid: Int,
        var img: String?,
        var name: String?,
        var mobile: String?,
        var f_amount: Float?,
        var send_time: String?,
        var status: Int,
        var note:String?,
        var create_time:String?) : Parcelable {
    /**
     * Each read consumes the next slot, so reordering without matching writeToParcel shifts every
     * later field; for f_amount, a flag of 0 yields null and skips the float read, while flag 1
     * followed by 2.5 gives 2.5.
     */
    constructor(source: Parcel) : this(
            source.readInt(),
            source.readInt(),
            source.readString(),
            source.readInt(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readInt().let { if (it == 0) null else source.readFloat() },
            source.readString(),
            source.readInt(),
            source.readString(),
            source.readString()
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeInt(id)
            writeInt(oid)
            writeString(d_no)
            writeInt(uid)
            writeString(img)
            writeString(name)
            writeString(mobile)
            // The flag tells the reader whether a float follows.
            if (f_amount == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeFloat(f_amount!!)
            }
            writeString(send_time)
            writeInt(status)
            writeString(note)
            writeString(create_time)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DeliveryBean> = object : Parcelable.Creator<DeliveryBean> {
            override fun createFromParcel(source: Parcel): DeliveryBean = DeliveryBean(source)
            override fun newArray(size: Int): Array<DeliveryBean?> = arrayOfNulls(size)
        }
    }
}
