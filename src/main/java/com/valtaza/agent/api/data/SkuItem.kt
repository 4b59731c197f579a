/*
 * Carries one SKU record across Android Parcel boundaries, with writeToParcel and the nested
 * Creator forming a matched pair. Fields are written and read in constructor order. Adding,
 * removing or reordering a field must change both sides the same way, or every later read lands on
 * the wrong value.
 */
package com.valtaza.agent.api.data

import kotlinx.parcelize.parcelableCreator
import android.os.Parcel
import android.os.Parcelable
import com.valtaza.agent.modules.OtherBean

data class SkuItem(
    var sku_name: String,
    var sku_id: Int,
    var p_no: String,
    var price: String,
    var b_price: String?,
    var y_price: String,
    var store_id: Int,
    var spu_name: String,
    var gid: Int,
    var s_no: String,
    var icon: String,
    var other: OtherBean? = null,
    var short_name: String,

    ) : android.os.Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SkuItem> = Creator()
    }

    class Creator : Parcelable.Creator<SkuItem> {
        override fun createFromParcel(parcel: Parcel): SkuItem {
            // Each !! read expects a string that writeToParcel wrote from a non-null field, and
            // throws if that slot holds null; b_price is nullable and so is read without it.
            return SkuItem(
                sku_name = parcel.readString()!!,
                sku_id = parcel.readInt(),
                p_no = parcel.readString()!!,
                price = parcel.readString()!!,
                b_price = parcel.readString(),
                y_price = parcel.readString()!!,
                store_id = parcel.readInt(),
                spu_name = parcel.readString()!!,
                gid = parcel.readInt(),
                s_no = parcel.readString()!!,
                icon = parcel.readString()!!,
                other = if (parcel.readInt() == 0) null else parcelableCreator<OtherBean>().createFromParcel(parcel),
                short_name = parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<SkuItem?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(sku_name)
        parcel.writeInt(sku_id)
        parcel.writeString(p_no)
        parcel.writeString(price)
        parcel.writeString(b_price)
        parcel.writeString(y_price)
        parcel.writeInt(store_id)
        parcel.writeString(spu_name)
        parcel.writeInt(gid)
        parcel.writeString(s_no)
        parcel.writeString(icon)
        // A 0 or 1 marker comes before other so the reader knows whether OtherBean's fields
        // follow; a null other writes only the 0.
        if (other == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            other!!.writeToParcel(parcel, flags)
        }
        parcel.writeString(short_name)
    }
}
