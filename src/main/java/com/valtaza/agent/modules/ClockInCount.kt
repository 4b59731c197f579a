/*
 * Holds five nullable attendance counters and converts them to and from an Android Parcel.
 * writeToParcel and CREATOR.createFromParcel must handle the fields in the same order, each
 * written as a presence flag followed by its value.
 */
package com.valtaza.agent.modules

import android.os.Parcel
import android.os.Parcelable

/** 考勤业绩信息 */
data class ClockInCount(
    val noClockInNum: Int? = 0, //未打卡天数
    val lateClockInNum: Int? = 0, //迟到天数
    val earlyClockInNum: Int? = 0, //早退天数
    val clockInNum: Int? = -100, //出勤天数
    val todayClockInNum: Int? = 0 //当日打卡次数
):Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Each Int? is written as a single 0 flag when null, or as a 1 flag followed by the value. For
     * example, lateClockInNum = 3 writes 1 then 3, while null writes only 0.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if(noClockInNum ==null){
            parcel.writeInt(0)
        }else{
            parcel.writeInt(1)
            parcel.writeInt(noClockInNum)
        }
        if(lateClockInNum ==null){
            parcel.writeInt(0)
        }else{
            parcel.writeInt(1)
            parcel.writeInt(lateClockInNum)
        }
        if(earlyClockInNum ==null){
            parcel.writeInt(0)
        }else{
            parcel.writeInt(1)
            parcel.writeInt(earlyClockInNum)
        }
        if(clockInNum ==null){
            parcel.writeInt(0)
        }else{
            parcel.writeInt(1)
            parcel.writeInt(clockInNum)
        }
        if(todayClockInNum ==null){
            parcel.writeInt(0)
        }else{
            parcel.writeInt(1)
            parcel.writeInt(todayClockInNum)
        }
    }

    companion object CREATOR : Parcelable.Creator<ClockInCount> {


        override fun createFromParcel(parcel: Parcel): ClockInCount {
            // Kotlin evaluates these arguments left to right, so each flag read pairs with the
            // value read after it, in constructor order. The value is read only when the flag is
            // non-zero, which keeps a null field from consuming the next field's flag.
            return ClockInCount(
                if(parcel.readInt()==0) null else parcel.readInt(),
                if(parcel.readInt()==0) null else parcel.readInt(),
                if(parcel.readInt()==0) null else parcel.readInt(),
                if(parcel.readInt()==0) null else parcel.readInt(),
                if(parcel.readInt()==0) null else parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<ClockInCount?> {
            return arrayOfNulls(size)
        }
    }
}
