/*
 * Holds one reward rule (a condition code, a name, intro entries and a selected flag) and writes
 * it into a Parcel by hand. createFromParcel must read the fields in exactly the order that
 * writeToParcel writes them.
 */
package com.valtaza.agent.modules

import kotlinx.parcelize.parcelableCreator
import android.os.Parcel
import android.os.Parcelable

/**
 * 激励规则
 */
data class ConditionModel(
    val condition: Int=-100,
    val condition_name:String="",
    val intro:List<IntroModel> = emptyList(),
    val selected:Boolean = false
): Parcelable{

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(condition)
        parcel.writeString(condition_name)
        // The size is written first so the reader knows how many intro entries follow.
        parcel.writeInt(intro.size)
        for (i in intro){
            i.writeToParcel(parcel,flags)
        }
        parcel.writeInt(if(selected) 1 else 0)
    }

    companion object CREATOR : Parcelable.Creator<ConditionModel> {
        override fun createFromParcel(parcel: Parcel): ConditionModel {

            val condition = parcel.readInt()
            // Throws if the parcel holds a null string at this position.
            val condition_name = parcel.readString()!!
            val intro_size = parcel.readInt()
            val intro:ArrayList<IntroModel> = ArrayList(intro_size)
            for (i in 0 until intro_size){
                 intro.add(parcelableCreator<IntroModel>().createFromParcel(parcel))
            }
            // Selected travels as an int, where 1 means true and 0 means false.
            val selected = parcel.readInt()!=0
            return ConditionModel(condition,condition_name,intro,selected)
        }

        override fun newArray(size: Int): Array<ConditionModel?> {
            return arrayOfNulls(size)
        }
    }

}
