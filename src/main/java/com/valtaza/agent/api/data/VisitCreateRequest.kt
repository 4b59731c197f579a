/*
 * Carries the fields of a request that creates a visit so they can be passed inside an Android
 * Parcel. writeToParcel and the CREATOR's createFromParcel must handle the fields in the same
 * order. Each nullable number or list is preceded by an int flag, 0 for null and 1 for present.
 * Each list is preceded by its element count.
 */
package com.valtaza.agent.api.data

import kotlinx.parcelize.parcelableCreator
import android.os.Parcel
import android.os.Parcelable

data class VisitCreateRequest(
    var sid: Int,
    var b_uid: String,
    var sku_arr: List<SkuArrRequest>,
    var dy_time: String,
    var note: String?,
    var c_amount: Double?,
    var longitude: Float?,
    var latitude: Float?,
    var address: String?,
    var pro_id: Int?,
    var visit_id: Int?,
    var pro_arr: List<ProArrBean>?
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<VisitCreateRequest> {
        /**
         * The reads follow exactly the write order in writeToParcel, so moving one read or write
         * shifts every later field. The !! on b_uid and dy_time throws if a null string is read,
         * which writeToParcel cannot produce for these non-null fields.
         */
        override fun createFromParcel(parcel: Parcel): VisitCreateRequest {
            return VisitCreateRequest(
                parcel.readInt(),
                parcel.readString()!!, mutableListOf<SkuArrRequest>().apply {
                    // The count written first sets how many SkuArrRequest elements are read; a
                    // count of 0 yields an empty mutable list.
                    repeat(parcel.readInt()) { add(parcelableCreator<SkuArrRequest>().createFromParcel(parcel)) }
                },
                parcel.readString()!!,
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readDouble(),
                if (parcel.readInt() == 0) null else parcel.readFloat(),
                if (parcel.readInt() == 0) null else parcel.readFloat(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else mutableListOf<ProArrBean>().apply {
                    // This count is read only after a presence flag of 1, matching the layout
                    // written for a non-null pro_arr.
                    repeat(parcel.readInt()) { add(ProArrBean.CREATOR.createFromParcel(parcel)) }
                }
            )
        }

        override fun newArray(size: Int): Array<VisitCreateRequest?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(sid)
        parcel.writeString(b_uid)
        // The size goes before the elements so the reader knows when to stop; an empty list writes
        // only 0.
        parcel.writeInt(sku_arr.size)
        sku_arr.forEach { it.writeToParcel(parcel, flags) }
        parcel.writeString(dy_time)
        // writeString records a null itself, so note and address need no separate presence flag,
        // unlike the numeric fields below.
        parcel.writeString(note)
        // For example, c_amount 12.5 writes 1 and then 12.5, while null writes only 0.
        if (c_amount == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeDouble(c_amount!!)
        }
        if (longitude == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeFloat(longitude!!)
        }
        if (latitude == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeFloat(latitude!!)
        }
        parcel.writeString(address)
        if (pro_id == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(pro_id!!)
        }
        if (visit_id == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(visit_id!!)
        }
        // A null pro_arr writes only 0, while an empty list writes 1 and then 0, so the reader can
        // tell null apart from empty.
        if (pro_arr == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(pro_arr!!.size)
            pro_arr!!.forEach { it.writeToParcel(parcel, flags) }
        }
    }
}
