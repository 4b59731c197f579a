/*
 * Carries one inventory SKU record whose fields may all be null, and passes it through Android
 * Parcels by hand. Each nullable Int is written as a presence flag followed by its value, and each
 * string is written directly. createFromParcel reads them back in the same order: id, spu_no,
 * sku_no, num.
 */
package com.valtaza.agent.activity.kpi.visit.storeInfoTake

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

@Keep
data class InventorySKU(
    val id: Int? = null,
    val spu_no: String? = null,
    val sku_no: String? = null,
    val num: Int? = null,
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // A 0 marks a null id and nothing follows it. A 1 is followed by the value, so id 7 writes
        // 1 then 7 and the reader knows whether to take a second int.
        if (id == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(id)
        }
        dest.writeString(spu_no)
        dest.writeString(sku_no)
        if (num == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(num)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<InventorySKU> = object : Parcelable.Creator<InventorySKU> {
            override fun createFromParcel(`in`: Parcel): InventorySKU {
               return  InventorySKU(
                    id = if (`in`.readInt() == 0) null else `in`.readInt(),
                    spu_no = `in`.readString(),
                    sku_no = `in`.readString(),
                    num = if (`in`.readInt() == 0) null else `in`.readInt()
                )
            }

            override fun newArray(size: Int): Array<InventorySKU?> {
                return arrayOfNulls(size)
            }
        }
    }

}
