/*
 * Holds sixteen integer counts and an optional notice string, and implements Parcelable so the
 * object can travel through an Android Parcel. writeToParcel writes every field in declaration
 * order, and CREATOR.createFromParcel reads them back in that same order straight into the
 * constructor, so the two sequences must stay aligned.
 */
package com.valtaza.agent.api.data

import android.os.Parcel
import android.os.Parcelable

data class HNCountSum (
    var num: Int,
    var ex_num: Int,
    var lock_num: Int,
    var exp_num: Int,
    var jl_num: Int,
    var jl_ex_num: Int,
    var jl_lock_num: Int,
    var jl_exp_num: Int,
    var cp_num: Int,
    var cp_ex_num: Int,
    var cp_lock_num: Int,
    var cp_exp_num: Int,
    var cpjl_num: Int,
    var cpjl_ex_num: Int,
    var cpjl_lock_num: Int,
    var cpjl_exp_num: Int,
    var expire_notice: String?
): Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(num)
        parcel.writeInt(ex_num)
        parcel.writeInt(lock_num)
        parcel.writeInt(exp_num)
        parcel.writeInt(jl_num)
        parcel.writeInt(jl_ex_num)
        parcel.writeInt(jl_lock_num)
        parcel.writeInt(jl_exp_num)
        parcel.writeInt(cp_num)
        parcel.writeInt(cp_ex_num)
        parcel.writeInt(cp_lock_num)
        parcel.writeInt(cp_exp_num)
        parcel.writeInt(cpjl_num)
        parcel.writeInt(cpjl_ex_num)
        parcel.writeInt(cpjl_lock_num)
        parcel.writeInt(cpjl_exp_num)
        // This field is written last and may be null; readString on the reading side returns null
        // for it.
        parcel.writeString(expire_notice)
    }

    /**
     * Returning 0 means the object holds no special contents, such as file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<HNCountSum> {
        /**
         * The arguments bind to fields only by read position, so adding, removing or reordering a
         * field means changing both methods together.
         */
        override fun createFromParcel(parcel: Parcel): HNCountSum {
            return HNCountSum(
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<HNCountSum?> {
            return arrayOfNulls(size)
        }
    }
}
