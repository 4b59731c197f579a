/*
 * Flattens a nullable MsgBean, two strings and an int into a Parcel. The nested msg is written
 * inline after a 0/1 flag, so its fields sit between the flag and type. createFromParcel must read
 * them through MsgBean.CREATOR before it reads type, ckey and exp.
 */
package com.valtaza.agent.api.data

import android.os.Parcel
import android.os.Parcelable

data class SocketBean(
    var msg: MsgBean?,
    var type: String?,
    var ckey: String?,
    var exp: Int,
) : Parcelable {

    companion object CREATOR : Parcelable.Creator<SocketBean> {
        override fun createFromParcel(source: Parcel): SocketBean {
            return SocketBean(
                // a leading 0 marks a null msg
                source.readInt().takeIf { it != 0 }?.let { MsgBean.CREATOR.createFromParcel(source) },
                source.readString(),
                source.readString(),
                source.readInt()
            )
        }

        override fun newArray(size: Int): Array<SocketBean?> {
            return arrayOfNulls(size)
        }
    }


    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Writing 0 and skipping msg lets a null msg come back as null without any nested payload.
        if (msg == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            // Writes msg inline rather than with writeParcelable, so no class name is stored, and
            // the reader must know to use MsgBean.CREATOR.
            msg!!.writeToParcel(dest, flags)
        }
        dest.writeString(type)
        dest.writeString(ckey)
        dest.writeInt(exp)
    }
}
