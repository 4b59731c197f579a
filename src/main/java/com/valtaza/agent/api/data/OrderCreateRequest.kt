/*
 * Moves an order-creation request without a c_amount through a Parcel. writeToParcel writes the
 * fields in a fixed order ending with address. The nested Creator, published through the static
 * CREATOR field that the framework looks up, reads them back in that same order.
 */
package com.valtaza.agent.api.data

import kotlinx.parcelize.parcelableCreator
import android.os.Parcel
import android.os.Parcelable

data class OrderCreateRequest(
    var sid: Int,
    var b_uid: String?,
    var sku_arr: List<SkuArrRequest>,
    var dy_time: String?,

    var note: String?,

    var longitude: Float,
    var latitude: Float,
    var address: String
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(sid)
        parcel.writeString(b_uid)
        parcel.writeInt(sku_arr.size)
        for (skuArrRequest in sku_arr) {
            skuArrRequest.writeToParcel(parcel, flags)
        }
        parcel.writeString(dy_time)
        parcel.writeString(note)
        parcel.writeFloat(longitude)
        parcel.writeFloat(latitude)
        parcel.writeString(address)
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<OrderCreateRequest> {
        override fun createFromParcel(parcel: Parcel): OrderCreateRequest {
            val sid = parcel.readInt()
            val b_uid = parcel.readString()
            val skuArrSize = parcel.readInt()
            // Sizing the list by the stored count avoids regrowth. Each loop pass hands the shared
            // parcel to SkuArrRequest's creator, which must consume exactly what its writeToParcel
            // produced, or every later field is misread.
            val skuArrList = ArrayList<SkuArrRequest>(skuArrSize)
            for (i in 0 until skuArrSize) {
                skuArrList.add(parcelableCreator<SkuArrRequest>().createFromParcel(parcel))
            }
            val dy_time = parcel.readString()
            val note = parcel.readString()
            val longitude = parcel.readFloat()
            val latitude = parcel.readFloat()
            // !! throws if the parcel yields null at the position where address, which is non-null
            // in the constructor, was written.
            val address = parcel.readString()!!
            return OrderCreateRequest(sid, b_uid, skuArrList, dy_time, note, longitude, latitude, address)
        }
        override fun newArray(size: Int): Array<OrderCreateRequest?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<OrderCreateRequest> = Creator()
    }
}
