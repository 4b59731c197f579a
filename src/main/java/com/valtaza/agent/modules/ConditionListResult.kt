/*
 * Wraps a list of ConditionModel items and parcels it as a count followed by each item written in
 * turn. createFromParcel reads them back in the same sequence through ConditionModel.CREATOR.
 */
package com.valtaza.agent.modules

import android.os.Parcel
import android.os.Parcelable

data class ConditionListResult(
    val list:List<ConditionModel> = emptyList()
):Parcelable{

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The count comes first so the reader knows how many items to pull, and an empty list
        // writes just 0.
        parcel.writeInt(list.size)
        list.forEach {
            it.writeToParcel(parcel,flags)
        }

    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ConditionListResult> {
        override fun createFromParcel(parcel: Parcel): ConditionListResult {
            val size = parcel.readInt()
            val listTemp = ArrayList<ConditionModel>(size)

            for(i in 0 until  size){
                ConditionModel.CREATOR.createFromParcel(parcel).let { t->
                    listTemp.add(t)
                }
            }
            return ConditionListResult(listTemp)
        }

        override fun newArray(size: Int): Array<ConditionListResult?> {
            return arrayOfNulls(size)
        }
    }

}
