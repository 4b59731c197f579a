/*
 * Carries a nullable name and a selected count through a Parcel. The string is written before the
 * int, and createFromParcel reads them back in that same order.
 */
package com.valtaza.agent.api.data

import android.os.Parcel
import android.os.Parcelable

data class SkuPayGoodsDataBean(
    var s_no_name: String?,
    var select_num: Int,
) : Parcelable {

    companion object CREATOR : Parcelable.Creator<SkuPayGoodsDataBean> {
        override fun createFromParcel(source: Parcel): SkuPayGoodsDataBean {
            return SkuPayGoodsDataBean(
                source.readString(),
                source.readInt()
            )
        }

        override fun newArray(size: Int): Array<SkuPayGoodsDataBean?> {
            return arrayOfNulls(size)
        }
    }


    override fun describeContents(): Int {
        return 0
    }

    /**
     * If this order changes, createFromParcel must change the same way, or the two values would be
     * misread.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(s_no_name)
        dest.writeInt(select_num)
    }
}
