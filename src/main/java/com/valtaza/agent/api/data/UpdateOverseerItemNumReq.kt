/*
 * Carries two int ids and an optional list of UpdateDeliveryProviderItem entries through an
 * Android Parcel. writeToParcel and CREATOR.createFromParcel must handle the fields in the same
 * order: b_uid, audit_id, a null flag, then a count followed by each item. The flag keeps a null
 * list distinct from an empty one.
 */
package com.valtaza.agent.api.data

import kotlinx.parcelize.parcelableCreator
import android.os.Parcel
import android.os.Parcelable
import com.valtaza.agent.api.datamodule.UpdateDeliveryProviderItem

data class UpdateOverseerItemNumReq(val b_uid: Int, val audit_id: Int, val items: List<UpdateDeliveryProviderItem>?) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(b_uid)
        parcel.writeInt(audit_id)
        // Flag 0 means a null list, and nothing more is written for it; an empty list writes 1 and
        // then a size of 0.
        if (items == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(items.size)
            items.forEach {
                it.writeToParcel(parcel, flags)
            }
        }
    }

    companion object CREATOR : Parcelable.Creator<UpdateOverseerItemNumReq> {
        override fun createFromParcel(parcel: Parcel): UpdateOverseerItemNumReq {
            val b_uid = parcel.readInt()
            val audit_id = parcel.readInt()
            // This mirrors the write order. For example, flag 1 and size 2 lead to two items being
            // read back with the item's own creator.
            val readItems = if (parcel.readInt() == 0) {
                null
            } else {
                val size = parcel.readInt()
                ArrayList<UpdateDeliveryProviderItem>(size).apply {
                    for (i in 0 until size) {
                        add(parcelableCreator<UpdateDeliveryProviderItem>().createFromParcel(parcel))
                    }
                }
            }
            return UpdateOverseerItemNumReq(b_uid, audit_id, readItems)
        }

        override fun newArray(size: Int): Array<UpdateOverseerItemNumReq?> {
            return arrayOfNulls(size)
        }
    }
}
