/*
 * Wraps a nullable list of RedModel for passing through a Parcel. It uses the same flag, size and
 * inline-elements layout that RedModel uses for its goods. The result is a nested stream: result,
 * then models, then goods, with no delimiters between them.
 */
package com.valtaza.agent.activity.kpi.visit.model

import android.os.Parcel
import android.os.Parcelable

data class RedResult(val list: List<RedModel>?) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (list == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // For example, a list of two models writes [1, 2], then the first model's fields, then
            // the second's.
            parcel.writeInt(list.size)
            list.forEach {
                it.writeToParcel(parcel, flags)
            }
        }
    }

    companion object CREATOR : Parcelable.Creator<RedResult> {
        override fun createFromParcel(parcel: Parcel): RedResult {
            return RedResult(
                if (parcel.readInt() == 0) null else {
                    val size = parcel.readInt()
                    val sizeList = ArrayList<RedModel>(size)
                    for (i in 0 until size) {
                        // Each RedModel read in turn also reads its own goods, so the parcel ends
                        // up positioned after the last good of the last model.
                        sizeList.add(RedModel.createFromParcel(parcel))
                    }
                    sizeList
                }
            )

        }

        override fun newArray(size: Int): Array<RedResult?> {
            return arrayOfNulls(size)
        }
    }
}
