/*
 * Passes an optional brand value between Android components as a Parcelable. Writing and Creator
 * reading must agree on the same layout: an int flag, then the brand only when that flag is
 * non-zero.
 */
package com.valtaza.agent.api.data

import android.os.Parcel
import android.os.Parcelable

/**
 *  @Description: 卡包：货品流转里面的参数
 */
data class CardBagParameter(val brand:Int? =null):Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CardBagParameter> = Creator()
    }

    class Creator : Parcelable.Creator<CardBagParameter> {
        override fun createFromParcel(parcel: Parcel) = CardBagParameter (
            if (parcel.readInt()==0)null else{ parcel.readInt()} ,
            )

        override fun newArray(size: Int): Array<CardBagParameter?> = arrayOfNulls(size)
    }

    override fun describeContents()=0
    // Writes a presence flag (1) before the value, or a single 0 when brand is null
    override fun writeToParcel(parcel: Parcel, flags: Int)=with(parcel){
       // The inner writeInt(1) runs while the outer argument is evaluated, so the flag is written
       // before brand.
       writeInt(if (brand==null)0 else{writeInt(1); brand})

    }


}
