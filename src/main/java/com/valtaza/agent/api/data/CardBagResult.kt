/*
 * Passes brand items, an update time and shop info between Android components as a Parcelable.
 * Writing and Creator reading must use the same order (list, update_time, info), with a 0/1
 * presence flag before each nullable object.
 */
package com.valtaza.agent.api.data

import android.os.Parcel
import android.os.Parcelable

/**
 *  @Description: 粉卡/课程数量统计返回结果
 */
data class CardBagResult (
    val list: List<BrandItem>? ,
    val update_time: String?,
    val info: VerifyShopInfo?
        )  : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CardBagResult> = Creator()
    }

    class Creator : Parcelable.Creator<CardBagResult> {
        override fun createFromParcel(parcel: Parcel) = CardBagResult (
            if (parcel.readInt()==0)null else{
                val count=parcel.readInt()
                // Each item reads its fields from the shared parcel position, so items come back
                // in the order they were written.
                MutableList(count){
                    BrandItem.CREATOR.createFromParcel(parcel)
                }
            } , parcel.readString(),
            if (parcel.readInt() == 0) null else {
                VerifyShopInfo.CREATOR.createFromParcel(
                    parcel
                )
            },
        )

        override fun newArray(size: Int): Array<CardBagResult?> = arrayOfNulls(size)
    }

    override fun describeContents()=0
    override fun writeToParcel(parcel: Parcel, flags: Int)=with(parcel){
        // An empty list writes 1 then 0 and reads back as an empty list. A null list writes only 0
        // and reads back as null.
        list?.let {list->
            writeInt(1)
            writeInt(list.size)
            list.forEach { it.writeToParcel(parcel,flags) }
        }?:writeInt(0)

        writeString(update_time)
        info?.let {
            writeInt(1)
            it.writeToParcel(parcel,flags)
        }?:writeInt(0)
    }


}
