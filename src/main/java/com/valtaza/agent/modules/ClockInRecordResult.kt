/*
 * Carries clock-in records grouped under string keys, plus an optional ClockInCount and year and
 * month strings, across Android Parcels. writeToParcel and CREATOR.createFromParcel must mirror
 * each other exactly. The order is the map size, then for each entry the key, the record count and
 * each record, then a presence flag and the count, then year and month. Records and the count use
 * their own parcel code, so a layout change in ClockInTimeRecord shifts everything read after it.
 */
package com.valtaza.agent.modules

import android.os.Parcel
import android.os.Parcelable

data class ClockInRecordResult(
    val list: Map<String,List<ClockInTimeRecord>> = mapOf(),
    val count:ClockInCount? =  ClockInCount(),
    val clockYear:String? = null,
    val clockMonth:String? = null
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The size prefix tells the reader how many key/record-list pairs follow; an empty map
        // writes just 0 and nothing for entries.
        parcel.writeInt(list.size)
        for ((key, value) in list) {
            parcel.writeString(key)
            parcel.writeInt(value.size)
            for (item in value) {
                item.writeToParcel(parcel, flags)
            }
        }
        // Flag 0 marks a null count and no count data follows; flag 1 means the count's own fields
        // come next.
        if (count==null){
            parcel.writeInt(0)
        }else{
            parcel.writeInt(1)
            count.writeToParcel(parcel, flags)
        }
        parcel.writeString(clockYear)
        parcel.writeString(clockMonth)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ClockInRecordResult> {
        @Suppress("UNCHECKED_CAST")
        override fun createFromParcel(inParcel: Parcel): ClockInRecordResult {
            val listSize = inParcel.readInt()
            // Keys are taken as read, without a null check
            val list = mutableMapOf<String?,List<ClockInTimeRecord>>().apply {
                for (i in 0 until listSize) {
                    val key = inParcel.readString()
                    val recordCount = inParcel.readInt()
                    val records = mutableListOf<ClockInTimeRecord>().apply {
                        for (i in 0 until recordCount) {
                            ClockInTimeRecord.CREATOR.createFromParcel(inParcel).let {
                                add(it)
                            }
                        }
                    }
                    set(key,records)
                }
            }
            val count = inParcel.readInt()
            // Any nonzero flag is read as present, which matches the 1 written by writeToParcel.
            val clockInCount = if (count==0) null else ClockInCount.CREATOR.createFromParcel(inParcel)
            val clockYear = inParcel.readString()
            val clockMonth = inParcel.readString()
            return ClockInRecordResult(list = list as Map<String, List<ClockInTimeRecord>>, count = clockInCount, clockYear =clockYear , clockMonth = clockMonth)
        }

        override fun newArray(size: Int): Array<ClockInRecordResult?> {
            return arrayOfNulls(size)
        }
    }
}
