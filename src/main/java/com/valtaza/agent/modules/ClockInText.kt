/*
 * Parcels a text entry with an optional integer type and status. Each nullable Int is written as a
 * presence flag, followed by the value only when present, and createFromParcel reads the fields
 * back in the same order.
 */
package com.valtaza.agent.modules

import android.os.Parcel
import android.os.Parcelable

data class ClockInText(
    val text:String? ="",
    val type:Int?=-100,
    val status: Int?=-100
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(text)
        if (type==null){
            parcel.writeInt(0)
        }else{
            parcel.writeInt(1)
            parcel.writeInt(type)
        }
        if (status==null){
            parcel.writeInt(0)
        }else{
            parcel.writeInt(1)
            parcel.writeInt(status)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ClockInText> {
        override fun createFromParcel(inParcel: Parcel): ClockInText {
            // Named arguments are evaluated in the order written, so each flag readInt runs before
            // its value readInt; swapping them would misread the stream.
            return ClockInText(
                text = inParcel.readString(),
                type = if (inParcel.readInt()==0) null else inParcel.readInt(),
                status = if (inParcel.readInt()==0) null else inParcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<ClockInText?> {
            return arrayOfNulls(size)
        }
    }
}
