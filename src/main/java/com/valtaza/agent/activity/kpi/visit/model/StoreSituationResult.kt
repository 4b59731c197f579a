/*
 * Carries a store-situation result through an Android Parcel: two optional status codes, an edit
 * status, and optional lists of StoreSituation and InventorySKU entries. writeToParcel and
 * CREATOR.createFromParcel must handle the fields in the same order. Each nullable Int goes as a
 * 0/1 presence flag and then its value, edit_status goes as a plain Int, and each list goes as a
 * flag, a size, and then its elements. A change to one side has to be mirrored on the other, or
 * later fields are read from the wrong offsets.
 */
package com.valtaza.agent.activity.kpi.visit.model

import android.os.Parcel
import android.os.Parcelable
import com.valtaza.agent.activity.kpi.visit.storeInfoTake.InventorySKU

data class StoreSituationResult(
    var dis_status: Int? = null,
    var pur_status: Int? = null,
    var edit_status: Int = 0,
    val list: MutableList<StoreSituation>? = null,
    val inventory_list: MutableList<InventorySKU>? = null
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // A null status is written as a single 0 with no value after it; for example dis_status =
        // 5 writes 1 then 5.
        if (dis_status == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(dis_status!!)
        }
        if (pur_status == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(pur_status!!)
        }
        parcel.writeInt(edit_status)
        // A null list writes only 0, while an empty list writes 1 then 0, so null and empty stay
        // distinct after reading.
        if (list == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(list.size)
            // Elements are written inline by their own writeToParcel with no type marker, so
            // reading must call StoreSituation.CREATOR directly, in the same order.
            list.forEach {
                it.writeToParcel(parcel, flags)
            }
        }
        if (inventory_list == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(inventory_list.size)
            inventory_list.forEach {
                it.writeToParcel(parcel, flags)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<StoreSituationResult> {
        override fun createFromParcel(parcel: Parcel): StoreSituationResult {
            val dis_status_count = parcel.readInt()
            // True means the flag was 0, so no value follows and the next Int is not consumed.
            val dis_status = dis_status_count == 0
            val dis_status_value = if (dis_status) null else parcel.readInt()

            val pur_status_count = parcel.readInt()
            val pur_status = pur_status_count == 0
            val pur_status_value = if (pur_status) null else parcel.readInt()

            val edit_status = parcel.readInt()

            // each list is written as a presence flag followed by its size
            val list_count = parcel.readInt()
            val list = list_count == 0
            val list_value = if (list) null else mutableListOf<StoreSituation>()
            list_value?.apply {
                val size = parcel.readInt()
                for (index in 0 until size) {
                    // This relies on StoreSituation.CREATOR reading exactly the layout its
                    // writeToParcel produced for each element.
                    add(StoreSituation.CREATOR.createFromParcel(parcel))
                }
            }

            val inventory_list_count = parcel.readInt()
            val inventory_list = inventory_list_count == 0
            val inventory_list_value = if (inventory_list) null else mutableListOf<InventorySKU>()
            inventory_list_value?.apply {
                val size = parcel.readInt()
                for (index in 0 until size) {
                    add(InventorySKU.CREATOR.createFromParcel(parcel))
                }
            }

            // Arguments are positional and follow the constructor's declaration order.
            return StoreSituationResult(
                dis_status_value,
                pur_status_value,
                edit_status,
                list_value,
                inventory_list_value
            )
        }

        override fun newArray(size: Int): Array<StoreSituationResult?> {
            return arrayOfNulls(size)
        }
    }
}
