/*
 * Passes a nullable type string and an optional SocketBean through a Parcel. The type string comes
 * first, then a 0/1 flag, then the whole SocketBean inline when the flag is 1. A non-null data
 * therefore also carries its own nested msg in the same parcel.
 */
package com.valtaza.agent.api.data

import android.os.Parcel
import android.os.Parcelable

data class SocketMsgBean(
    var type: String?,
    var data: SocketBean?,
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(type)
        if (data == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            data!!.writeToParcel(dest, flags)
        }
    }

    companion object CREATOR : Parcelable.Creator<SocketMsgBean> {
        /**
         * Reads type before the flag because writeToParcel writes it first here, unlike
         * SocketBean, where the flag leads.
         */
        override fun createFromParcel(parcel: Parcel): SocketMsgBean {
            return SocketMsgBean(
                parcel.readString(),
                // a leading 0 marks a null data
                parcel.readInt().takeIf { it != 0 }?.let { SocketBean.CREATOR.createFromParcel(parcel) }
            )
        }

        override fun newArray(size: Int): Array<SocketMsgBean?> {
            return arrayOfNulls(size)
        }
    }
}
