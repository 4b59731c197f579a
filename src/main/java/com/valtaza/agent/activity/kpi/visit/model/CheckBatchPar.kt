/*
 * Carries a list of integer ids with one status value and flattens both into a Parcel, writing the
 * list length, then each id, then the status.
 */
package com.valtaza.agent.activity.kpi.visit.model

import android.os.Parcel
import android.os.Parcelable

data class CheckBatchPar(var id: MutableList<Int>,var status: Int):
    Parcelable {
    override fun describeContents(): Int =0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The count goes first so createFromParcel knows how many ints to read back; an empty list
        // writes just 0.
        dest.writeInt(id.size)
        id.forEach {
            dest.writeInt(it)
        }
        dest.writeInt(status)
    }

    companion object CREATOR : Parcelable.Creator<CheckBatchPar> {
        override fun createFromParcel(parcel: Parcel): CheckBatchPar {
            val size = parcel.readInt()
            val tmpList = mutableListOf<Int>()
            repeat(size){
                val v = parcel.readInt()
                tmpList.add(v)
            }
            // Status is read only after every id, matching the order writeToParcel used.
            val tmp = parcel.readInt()
            return CheckBatchPar(tmpList,tmp)
        }

        override fun newArray(size: Int): Array<CheckBatchPar?> {
            return arrayOfNulls(size)
        }
    }
}
