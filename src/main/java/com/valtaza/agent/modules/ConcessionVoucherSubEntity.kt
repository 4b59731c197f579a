/*
 * Describes one voucher entry and makes it Parcelable, pairing writeToParcel with createFromParcel
 * over seven fields in a fixed order.
 */
package com.valtaza.agent.modules

import android.os.Parcel
import android.os.Parcelable

data class ConcessionVoucherSubEntity (
    var pid: Int,
    var title: String,
    var num: Int,
    var rev_time: String,
    var prizeratetype: Int,
    var checkStatus: Boolean = false,
    var sku_name:String?
):Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(pid)
        parcel.writeString(title)
        parcel.writeInt(num)
        parcel.writeString(rev_time)
        parcel.writeInt(prizeratetype)
        // checkStatus is stored as an int, 1 for true and 0 for false, and is read back as true
        // for any nonzero value.
        parcel.writeInt(if (checkStatus) 1 else 0)
        // sku_name may be null; writeString accepts that, and the matching read keeps the null
        // without an assertion.
        parcel.writeString(sku_name)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ConcessionVoucherSubEntity> {
        override fun createFromParcel(parcel: Parcel): ConcessionVoucherSubEntity {
            return ConcessionVoucherSubEntity(
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readInt() != 0,
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<ConcessionVoucherSubEntity?> {
            return arrayOfNulls(size)
        }
    }

}
