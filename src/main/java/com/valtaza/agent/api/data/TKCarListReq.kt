/*
 * Holds the filter and paging parameters of a vehicle list request and lets it pass through
 * Android Parcels. writeToParcel and CREATOR.createFromParcel must handle the fields in the same
 * order, so changing one side alone misreads every later value.
 */
package com.valtaza.agent.api.data

import android.os.Parcel
import android.os.Parcelable

/**
 * <pre>
 * desc  :   : 车辆列表
 *
 * </pre>
 */
data class TKCarListReq(
    var start_time: String? = null,
    var end_time: String? = null,
    var brand: Int? = null,
    var sku_no:String?=null,
    var s_uid:List<Int>? = null,
    var next: Int,
    var limit: Int = 10
):Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel){
            writeString(start_time)
            writeString(end_time)
            // nullable fields are preceded by a presence flag
            brand.let {
                if (it==null){
                    writeInt(0)
                }else{
                    writeInt(1)
                    writeInt(it)
                }
            }
            writeString(sku_no)

            // A null list writes only 0; otherwise it writes 1, the size, then each id, so [7, 9]
            // becomes 1, 2, 7, 9.
            s_uid.let { list ->
                if (list==null){
                    writeInt(0)
                }else{
                    writeInt(1)
                    writeInt(list.size)
                    list.forEach { writeInt(it) }
                }
            }

            writeInt(next)
            writeInt(limit)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<TKCarListReq> {
        override fun createFromParcel(parcel: Parcel): TKCarListReq {
            val start_time = parcel.readString()
            val end_time = parcel.readString()
            // The flag is read first, and on any nonzero flag the following int is taken as the
            // brand.
            val brand = if (parcel.readInt() == 0) null else parcel.readInt()
            val sku_no = parcel.readString()
            var s_uid: ArrayList<Int>? = null
            if (parcel.readInt() != 0) {
                val size = parcel.readInt()
                s_uid = ArrayList(size)
                // Reads exactly size ints after the count, which keeps the read position aligned
                // for next and limit.
                repeat(size) { s_uid.add(parcel.readInt()) }
            }
            val next = parcel.readInt()
            val limit = parcel.readInt()
            return TKCarListReq(start_time, end_time, brand, sku_no, s_uid, next, limit)
        }

        override fun newArray(size: Int): Array<TKCarListReq?> {
            return arrayOfNulls(size)
        }
    }
}
