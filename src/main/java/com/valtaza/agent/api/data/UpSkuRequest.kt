/*
 * Parcelable request holding shop ids and SKU items. writeToParcel emits each list as a count
 * followed by its elements, and CREATOR reads them back in exactly that order, so both sides must
 * change together.
 */
package com.valtaza.agent.api.data

import android.os.Parcel
import android.os.Parcelable

data class UpSkuRequest(
    var shop_id: List<Int>,
    var sku_list: List<SkuItemPar>
) :Parcelable{
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The size prefix tells createFromParcel how many ints to read back.
        dest.writeInt(shop_id.size)
        shop_id.forEach { id ->
            dest.writeInt(id)
        }
        dest.writeInt(sku_list.size)
        // Each item writes itself, so SkuItemPar.CREATOR must consume exactly what this writes or
        // every later read misaligns.
        sku_list.forEach { par ->
            par.writeToParcel(dest,flags)
        }
    }

    companion object CREATOR : Parcelable.Creator<UpSkuRequest> {
        override fun createFromParcel(parcel: Parcel): UpSkuRequest {
            val shopIds = mutableListOf<Int>()
            val shopIdSize = parcel.readInt()
            for(i in 0 until shopIdSize) {
                shopIds.add(parcel.readInt())
            }
            val skuList = mutableListOf<SkuItemPar>()
            val skuListSize = parcel.readInt()
            for(i in 0 until skuListSize) {
                skuList.add(SkuItemPar.CREATOR.createFromParcel(parcel))
            }
            return UpSkuRequest(shopIds, skuList)
        }

        override fun newArray(size: Int): Array<UpSkuRequest?> {
            return arrayOfNulls(size)
        }
    }
}
