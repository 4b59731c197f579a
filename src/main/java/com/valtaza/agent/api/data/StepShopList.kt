/*
 * Holds one shop's visit record (visit ids, shop, b_uid, step, status and type) and makes it
 * Parcelable by writing the seven values in a fixed order that createFromParcel reads back.
 */
package com.valtaza.agent.api.data

import android.os.Parcel
import android.os.Parcelable

data class StepShopList(
    var visit_id: Int,
    var co_visit_id: Int,
    var shop_id: Int,
    var b_uid: Int?,
    var step: Int,
    var status: Int,
    var type: Int
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(visit_id)
        parcel.writeInt(co_visit_id)
        parcel.writeInt(shop_id)
        // The nullable b_uid is written as a flag and then the value, or as a lone 0, so null
        // takes one int and 42 takes two (1, 42).
        b_uid?.let {
            parcel.writeInt(1)
            parcel.writeInt(it)
        } ?: parcel.writeInt(0)
        parcel.writeInt(step)
        parcel.writeInt(status)
        parcel.writeInt(type)
    }

    companion object CREATOR : Parcelable.Creator<StepShopList> {
        override fun createFromParcel(parcel: Parcel): StepShopList {
            // The order must match writeToParcel; the flag int is read first and decides whether a
            // second int is read for b_uid.
            return StepShopList(
                visit_id = parcel.readInt(),
                co_visit_id = parcel.readInt(),
                shop_id = parcel.readInt(),
                b_uid = if (parcel.readInt() == 0) null else parcel.readInt(),
                step = parcel.readInt(),
                status = parcel.readInt(),
                type = parcel.readInt()

            )
        }

        override fun newArray(size: Int): Array<StepShopList?> {
            return arrayOfNulls(size)
        }
    }

}
