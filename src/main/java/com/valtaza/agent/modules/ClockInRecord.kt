/*
 * Holds one clock-in entry and converts it to and from a Parcel. ClockInIndexResult stores these
 * entries back to back inside its record list. The three Int? fields use a flag-then-value scheme,
 * while the five String? fields rely on Parcel's own null handling.
 */
package com.valtaza.agent.modules

import android.os.Parcel
import android.os.Parcelable

data class ClockInRecord(
    val id: Int? = -100, //打卡id
    val type : Int? = -100, //打卡类型
    val status : Int? = -100, //打卡状态
    val address : String? = "", //打卡地址
    val photo : String? = "", //打卡照片
    val time : String? = "" , //打卡时间
    val type_text : String? = "" , //打卡类型描述
    val status_text : String? = "" //打卡状态描述
):Parcelable{
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The field order here must match createFromParcel exactly. Records sit next to each other in
     * the parent parcel, so a single misread shifts every later field and record.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if(id==null){
            parcel.writeInt(0)
        }else{
            parcel.writeInt(1)
            parcel.writeInt(id)
        }
        if(type==null){
            parcel.writeInt(0)
        }else{
            parcel.writeInt(1)
            parcel.writeInt(type)
        }
        if(status==null){
            parcel.writeInt(0)
        }else{
            parcel.writeInt(1)
            parcel.writeInt(status)
        }
        // writeString accepts null and readString returns it, so the strings need no presence
        // flag. A null address stays null after reading; it does not become the default empty
        // string.
        parcel.writeString(address)
        parcel.writeString(photo)
        parcel.writeString(time)
        parcel.writeString(type_text)
        parcel.writeString(status_text)
    }

    companion object CREATOR : Parcelable.Creator<ClockInRecord> {


        override fun createFromParcel(parcel: Parcel): ClockInRecord {
            return ClockInRecord(
                if (parcel.readInt()==0) null else parcel.readInt(),
                if (parcel.readInt()==0) null else parcel.readInt(),
                if (parcel.readInt()==0) null else parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<ClockInRecord?> {
            return arrayOfNulls(size)
        }
    }

}
