/*
 * Serializes an order request that carries c_amount to and from a Parcel, using the same field
 * layout as OrderCreateAdjustmentRequest. Unlike that class, c_amount has no default and must be
 * passed explicitly. writeToParcel and the nested Creator must list the fields in the same order,
 * and the framework finds the Creator through the @JvmField CREATOR.
 */
package com.valtaza.agent.api.data

import kotlinx.parcelize.parcelableCreator
import android.os.Parcel
import android.os.Parcelable

data class OrderCreateRequestA(
    var sid: Int,
    var b_uid: String?,
    var sku_arr: List<SkuArrRequest>,
    var dy_time: String?,

    var note: String?,

    var longitude: Float,
    var latitude: Float,
    var address: String,
    var c_amount: Float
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
        // c_amount is written last, after address, so createFromParcel reads it only after
        // consuming the whole SKU list and the strings before it.
        parcel.writeFloat(c_amount)
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<OrderCreateRequestA> {
        override fun createFromParcel(parcel: Parcel): OrderCreateRequestA {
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
            val address = parcel.readString()!!
            val c_amount = parcel.readFloat()
            return OrderCreateRequestA(sid, b_uid, skuArrList, dy_time, note, longitude, latitude, address, c_amount)
        }
        /**
         * newArray only allocates; every slot starts null, which is why the element type is
         * nullable.
         */
        override fun newArray(size: Int): Array<OrderCreateRequestA?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<OrderCreateRequestA> = Creator()
    }
}
