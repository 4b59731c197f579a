/*
 * Pairs a sku_no string with an integer num and lets Android pass it between components through a
 * Parcel.
 */
package com.valtaza.agent.api.data

import android.os.Parcel
import android.os.Parcelable

data class PurSkuBean(
    var sku_no: String,
    var num: Int
) : Parcelable {

    class Creator : Parcelable.Creator<PurSkuBean> {
        override fun createFromParcel(source: Parcel): PurSkuBean {
            // Reads in the same order writeToParcel writes; the !! throws if the string read back
            // is null.
            return PurSkuBean(source.readString()!!, source.readInt())
        }

        override fun newArray(size: Int): Array<PurSkuBean?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PurSkuBean> = Creator()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(sku_no)
        dest.writeInt(num)
    }
}
