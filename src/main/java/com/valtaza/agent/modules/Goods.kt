/*
 * Makes a named item with an optional count and an icon passable through Android Parcels.
 * writeToParcel and CREATOR.createFromParcel must use the same field order: the name, a presence
 * flag, the count only when present, then the icon.
 */
package com.valtaza.agent.modules

import android.os.Parcel
import android.os.Parcelable

data class Goods(
    var name: String,
    var num: Int?,
    var s_icon: String
):Parcelable{
    override fun describeContents(): Int {
        return 0;
    }

    override fun writeToParcel(pc: Parcel, p1: Int) {
        pc.writeString(name)
        // a 0 marks a null num; otherwise a 1 is followed by the value
        val num = this.num
        if(num == null){
            pc.writeInt(0)
        }else{
            pc.writeInt(1)
            pc.writeInt(num)
        }
        pc.writeString(s_icon);
    }
    companion object CREATOR:Parcelable.Creator<Goods>{
        /**
         * Reads the fields in exactly the order they were written; each !! throws if that string
         * slot holds null.
         */
        override fun createFromParcel(src: Parcel): Goods {
            var name = src.readString()!!
            var null_num = src.readInt()
            var num:Int? = null
            // Any non-zero flag counts as present, not only the 1 that writeToParcel writes.
            if(null_num != 0){
             num = src.readInt();
            }
            return Goods(name,num,src.readString()!!);
        }
        override fun newArray(size: Int): Array<Goods?> {
            return kotlin.arrayOfNulls(size);
        }
    }
}
