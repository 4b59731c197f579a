/*
 * Holds two optional stock quantities and parcels each one as a presence flag, followed by the
 * value only when it is present.
 */
package com.valtaza.agent.api.data

import android.os.Parcel
import android.os.Parcelable

data class StockBean(
    var hn_stock_qty: Int?,
    var zm_stock_qty: Int?
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Null writes only 0, while 5 writes 1 then 5, so a zero quantity stays distinct from a
        // missing one.
        hn_stock_qty?.let {
            parcel.writeInt(1)
            parcel.writeInt(it)
        } ?: parcel.writeInt(0)
        zm_stock_qty?.let {
            parcel.writeInt(1)
            parcel.writeInt(it)
        } ?: parcel.writeInt(0)
    }

    companion object CREATOR : Parcelable.Creator<StockBean> {
        override fun createFromParcel(parcel: Parcel): StockBean {
            // Each field reads its flag first and then reads its value only when the flag is
            // nonzero, in the same order as writeToParcel.
            return StockBean(
                hn_stock_qty = if (parcel.readInt() == 0) null else parcel.readInt(),
                zm_stock_qty = if (parcel.readInt() == 0) null else parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<StockBean?> {
            return arrayOfNulls(size)
        }
    }
}
