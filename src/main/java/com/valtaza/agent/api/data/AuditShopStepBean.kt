/*
 * Audit record for one shop with its list of steps, flattened into an Android Parcel to pass
 * between components. writeToParcel and createFromParcel walk the fields in the same fixed order,
 * so any field change must be made in both. Each nullable value is preceded by a 0/1 presence
 * flag. Each step is written inline through AuditShopStepList's own methods rather than as a
 * tagged Parcelable.
 */
package com.valtaza.agent.api.data

import android.os.Parcel
import android.os.Parcelable

data class AuditShopStepBean (
    var audit_id: Int?,
    var shop_id: Int?,
    var shop_name: String?,
    val step_list: List<AuditShopStepList>? = emptyList()
): Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // A null id writes only 0, while an id of 7 writes 1 and then 7.
        if (audit_id == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(audit_id!!)
        }
        if (shop_id == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(shop_id!!)
        }
        dest.writeString(shop_name)
        // A null list writes 0 and reads back as null, while an empty list writes 1 and 0 and
        // reads back as an empty list.
        if (step_list == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(step_list.size)
            for (item in step_list) {
                item.writeToParcel(dest, flags)
            }
        }
    }

    companion object CREATOR : Parcelable.Creator<AuditShopStepBean> {
        override fun createFromParcel(parcel: Parcel): AuditShopStepBean {
            val audit_id: Int?
            val shop_id: Int?
            val step_list: MutableList<AuditShopStepList>?
            audit_id = if (parcel.readInt() == 0) null else parcel.readInt()
            shop_id = if (parcel.readInt() == 0) null else parcel.readInt()
            val shop_name = parcel.readString()
            if (parcel.readInt() == 0) {
                step_list = null
            } else {
                val cap = parcel.readInt()
                step_list = mutableListOf<AuditShopStepList>()
                for (i in 0..(cap - 1)) {
                    step_list.add(AuditShopStepList.createFromParcel(parcel))
                }
            }
            return AuditShopStepBean(
                audit_id,
                shop_id,
                shop_name,
                step_list)
        }

        override fun newArray(size: Int): Array<AuditShopStepBean?> {
            return arrayOfNulls(size)
        }
    }
}
