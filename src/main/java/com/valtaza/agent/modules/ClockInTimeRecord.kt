/*
 * Holds one clock-in entry's date parts, time, type, status, address, photo and two text labels,
 * and writes them to a Parcel in a fixed order that createFromParcel reads back field by field.
 * Strings go straight through writeString, which keeps nulls, while the two nullable Ints use a
 * 0/1 presence flag. ClockInRecordResult stores these records back to back, so this layout must
 * stay in step with its reader.
 */
package com.valtaza.agent.modules

import android.os.Parcel
import android.os.Parcelable

data class ClockInTimeRecord(
    val year:String? = "",
    val month:String? = "",
    val day:String? = "",
    val time: String? = "",
    val type:Int?=null,
    val status:Int?=-100,
    val address:String? ="" ,
    val photo:String?="",
    val type_text:String?="",
    val status_text:String?="",
) : Parcelable{
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(year)
        parcel.writeString(month)
        parcel.writeString(day)
        parcel.writeString(time)
        // For example, a null type writes a single 0, while type 2 writes 1 then 2, so this field
        // takes one or two ints.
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
        parcel.writeString(address)
        parcel.writeString(photo)
        parcel.writeString(type_text)
        parcel.writeString(status_text)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ClockInTimeRecord> {
        override fun createFromParcel(inParcel: Parcel): ClockInTimeRecord {
            // Arguments are evaluated top to bottom, so the read order here must match the write
            // order in writeToParcel exactly.
            return ClockInTimeRecord(
                year = inParcel.readString(),
                month = inParcel.readString(),
                day = inParcel.readString(),
                time = inParcel.readString(),
                type = if (inParcel.readInt()==0) null else inParcel.readInt(),
                status = if (inParcel.readInt()==0) null else inParcel.readInt(),
                address = inParcel.readString(),
                photo = inParcel.readString(),
                type_text = inParcel.readString(),
                status_text = inParcel.readString()
            )
        }

        override fun newArray(size: Int): Array<ClockInTimeRecord?> {
            return arrayOfNulls(size)
        }
    }
}
