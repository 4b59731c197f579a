/*
 * Turns an order-creation request carrying a c_amount into a Parcel and back. writeToParcel emits
 * the fields in a fixed sequence, and the nested Creator, exposed as CREATOR, reads them in
 * exactly that sequence. Any field that is added or reordered must therefore change in both places
 * together.
 */
package com.valtaza.agent.api.data

import kotlinx.parcelize.parcelableCreator
import android.os.Parcel
import android.os.Parcelable

data class OrderCreateAdjustmentRequest(
    var sid: Int,
    var b_uid: String?,
    var sku_arr: List<SkuArrRequest>,
    var dy_time: String?,

    var note: String?,

    var longitude: Float,
    var latitude: Float,
    var address: String,
    var c_amount: Float = 0f
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(sid)
        parcel.writeString(b_uid)
        // The list is stored as its size followed by each element's own record, with no type
        // marker; for two SKUs the parcel holds 2 and then two SkuArrRequest records.
        parcel.writeInt(sku_arr.size)
        for (skuArrRequest in sku_arr) {
            skuArrRequest.writeToParcel(parcel, flags)
        }
        parcel.writeString(dy_time)
        parcel.writeString(note)
        parcel.writeFloat(longitude)
        parcel.writeFloat(latitude)
        parcel.writeString(address)
        parcel.writeFloat(c_amount)
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<OrderCreateAdjustmentRequest> {
        override fun createFromParcel(parcel: Parcel): OrderCreateAdjustmentRequest {
            val sid = parcel.readInt()
            val b_uid = parcel.readString()
            val skuArrSize = parcel.readInt()
            val skuArrList = ArrayList<SkuArrRequest>(skuArrSize)
            for (i in 0 until skuArrSize) {
                skuArrList.add(parcelableCreator<SkuArrRequest>().createFromParcel(parcel))
            }
            val dy_time = parcel.readString()
            val note = parcel.readString()
            val longitude = parcel.readFloat()
            val latitude = parcel.readFloat()
            // address is non-null in the constructor, so writeToParcel never stores null here; !!
            // throws a NullPointerException if a null string is read at this position.
            val address = parcel.readString()!!
            val c_amount = parcel.readFloat()
            return OrderCreateAdjustmentRequest(sid, b_uid, skuArrList, dy_time, note, longitude, latitude, address, c_amount)
        }
        override fun newArray(size: Int): Array<OrderCreateAdjustmentRequest?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<OrderCreateAdjustmentRequest> = Creator()
    }
}
