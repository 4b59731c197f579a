/*
 * Combines user info, a record list, a config list, display text and a show-record switch into one
 * Parcelable. writeToParcel hands each nested object to that object's own writer and puts a size
 * before each list. createFromParcel reads the same sequence back through the nested creators, so
 * this class and the nested classes' layouts must stay in step.
 */
package com.valtaza.agent.modules

import kotlinx.parcelize.parcelableCreator
import android.os.Parcel
import android.os.Parcelable

data class ClockInIndexResult(
    val userInfo: ClockInUserInfo? = ClockInUserInfo(),
    val clockInRecord: List<ClockInRecord> = emptyList(),
    val clockInfoConfig: List<ClockInConfig> = emptyList(),
    val clockInText: ClockInText = ClockInText(),
    val isShowRecord : Boolean = false
):Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // userInfo is nullable, so a 0/1 flag comes before it. clockInText is non-null and is
        // written with no flag.
        if(userInfo ==null){
            parcel.writeInt(0)
        }else{
            parcel.writeInt(1)
            userInfo.writeToParcel(parcel, flags)
        }
        // Each list is written as a count followed by each element inline. For example, two
        // records write 2 and then both records' fields, and an empty list writes only 0.
        parcel.writeInt(clockInRecord.size)
        for (index in clockInRecord){
            index.writeToParcel(parcel, flags)
        }
        parcel.writeInt(clockInfoConfig.size)
        for (index in clockInfoConfig){
            index.writeToParcel(parcel, flags)
        }
        clockInText.writeToParcel(parcel, flags)
        parcel.writeInt(if (isShowRecord) 1 else 0)
    }

    companion object CREATOR : Parcelable.Creator<ClockInIndexResult> {


        override fun createFromParcel(parcel: Parcel): ClockInIndexResult {
            val userInfo:ClockInUserInfo?
            if(parcel.readInt()==0){
                userInfo = null
            }else{
                userInfo = ClockInUserInfo.CREATOR.createFromParcel(parcel)
            }
            val clockInRecordSize = parcel.readInt()
            val clockInRecord:MutableList<ClockInRecord> = mutableListOf()
            for(index in 0 until clockInRecordSize){
                val record = ClockInRecord.CREATOR.createFromParcel(parcel)
                clockInRecord.add(record)
            }
            val clockInfoConfigSize = parcel.readInt()
            val clockInfoConfig:MutableList<ClockInConfig> = mutableListOf()
            for(index in 0 until clockInfoConfigSize){
                // ClockInConfig's creator is found through the kotlinx.parcelize parcelableCreator
                // lookup instead of a direct CREATOR reference. It must still read exactly the
                // bytes that ClockInConfig.writeToParcel wrote, or every later value is
                // misaligned.
                clockInfoConfig.add(parcelableCreator<ClockInConfig>().createFromParcel(parcel))
            }
            val clockInText = ClockInText.CREATOR.createFromParcel(parcel)
            // isShowRecord was written as 1 or 0, so any non-zero value reads back as true.
            val isShowRecord = parcel.readInt() != 0
            return ClockInIndexResult(userInfo, clockInRecord, clockInfoConfig,clockInText,isShowRecord)
        }

        override fun newArray(size: Int): Array<ClockInIndexResult?> {
            return arrayOfNulls(size)
        }
    }
}
