package com.valtaza.agent.api.data

import android.os.Parcel
import android.os.Parcelable

/**
 * Holds three optional ints, four optional strings and an optional exPanel flag, and serializes
 * them to a Parcel. The strings go through writeString and readString, which carry null on their
 * own. Each nullable Int and the Boolean are written as a presence flag, followed by the value
 * only when it is present. The constructor must consume fields in the order writeToParcel produces
 * them: mark, uid, sid, sname, name, img, address, then exPanel.
 */
data class VerifyListScantInfo(
    val mark: Int? = null,
    val uid: Int? = null,
    val sid: Int? = null,
    val sname: String? = null,
    val name: String? = null,
    val img: String? = null,
    val address: String? = null,
    val exPanel: Boolean? = false,
) : Parcelable {
    // Nullable numbers and booleans are preceded by a 0/1 presence flag
    constructor(parcel: Parcel) : this(
        if (parcel.readInt() == 0) null else parcel.readInt(), //mark
        if (parcel.readInt() == 0) null else parcel.readInt(), //uid
        if (parcel.readInt() == 0) null else parcel.readInt(), //sid
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() == 0) null else parcel.readInt() != 0,
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // For example, mark = 5 writes 1 then 5, while mark = null writes only 0. The reader must
        // not consume a second int in the null case.
        if (mark == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(mark)
        }
        if (uid == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(uid)
        }
        if (sid == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(sid)
        }
        // The strings sit between sid and exPanel, and their order must match the four readString
        // calls in the constructor.
        parcel.writeString(sname)
        parcel.writeString(name)
        parcel.writeString(img)
        parcel.writeString(address)
        // exPanel defaults to false but may still be null. True writes 1 then 1, and false writes
        // 1 then 0.
        if (exPanel == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // On reading, any nonzero value after the flag becomes true.
            parcel.writeInt(if (exPanel) 1 else 0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<VerifyListScantInfo> = object : Parcelable.Creator<VerifyListScantInfo> {
            override fun createFromParcel(parcel: Parcel): VerifyListScantInfo {
                return VerifyListScantInfo(parcel)
            }

            override fun newArray(size: Int): Array<VerifyListScantInfo?> {
                return arrayOfNulls(size)
            }
        }
    }
}
