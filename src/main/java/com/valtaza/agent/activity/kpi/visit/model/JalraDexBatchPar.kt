/*
 * Pairs an id with a status for a batch review request and moves both ints across a Parcel.
 */
package com.valtaza.agent.activity.kpi.visit.model

import android.os.Parcel
import android.os.Parcelable

/**
 *
 * @ClassName JalraDexBatchPar
 * @Desc 批量审核参数
 */
data class JalraDexBatchPar(
    var id: Int,
    var status: Int
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<JalraDexBatchPar> =
            object : Parcelable.Creator<JalraDexBatchPar> {
                // Reads id first and status second, matching writeToParcel; swapping either order
                // would silently exchange the two values.
                override fun createFromParcel(parcel: Parcel): JalraDexBatchPar {
                    return JalraDexBatchPar(parcel.readInt(), parcel.readInt())
                }

                override fun newArray(size: Int): Array<JalraDexBatchPar?> {
                    return arrayOfNulls(size)
                }
            }
    }


    /**
     * Returns 0 because only plain ints are written, with no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(id)
        out.writeInt(status)
    }
}
