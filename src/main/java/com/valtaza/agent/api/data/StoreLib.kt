/*
 * Carries one product entry and makes it Parcelable, so it can travel in a Parcel between Android
 * components. writeToParcel and Creator.createFromParcel are a matched pair: they must handle the
 * fields in the same order.
 */
package com.valtaza.agent.api.data

import android.os.Parcel
import android.os.Parcelable

data class StoreLib(
    var id: Int,
    var ProductName: String?,// 名称
    var p_no: String,// sn
    var type: String,
    var price: String,// 价格
    var icon: String,//图标
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes id, ProductName, p_no, type, price, icon; reordering here without changing
     * createFromParcel shifts every field.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.apply {
            writeInt(id)
            writeString(ProductName)
            writeString(p_no)
            writeString(type)
            writeString(price)
            writeString(icon)
        }
    }

    class Creator : Parcelable.Creator<StoreLib> {
        override fun createFromParcel(parcel: Parcel): StoreLib {
            return parcel.run {
                // Only ProductName may come back null; the other four strings are asserted
                // non-null and throw if null was read.
                StoreLib(
                    readInt(),
                    readString(),
                    readString()!!,
                    readString()!!,
                    readString()!!,
                    readString()!!,
                )
            }
        }

        override fun newArray(size: Int): Array<StoreLib?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<StoreLib> = Creator()
    }

}
