/*
 * Passes up to five optional integer ids between Android components through a Parcel, keeping null
 * distinct from a real value. createFromParcel reads the markers and values in the same field
 * order that writeToParcel writes them, so the two methods must change together.
 */
package com.valtaza.agent.modules

import android.os.Parcel
import android.os.Parcelable

data class PrivateMobileParameter(
    val uid:Int? = null,
    val shop_id:Int? = null,
    var oid:Int? = null,
    var mark:Int? = null,
    var point_id:Int? = null
):Parcelable{

    override fun describeContents(): Int {
        return 0
    }

    // 每个字段先写一个是否存在的标记，存在时再写值
    override fun writeToParcel(dest: Parcel, flags: Int) {
        // For example, a uid of 7 writes 1 and then 7, while a null uid writes only 0, so the
        // marker for shop_id follows directly.
        dest.writeInt(if (uid == null) 0 else 1)
        if (uid != null){
            dest.writeInt(uid)
        }
        dest.writeInt(if (shop_id == null) 0 else 1)
        if (shop_id != null){
            dest.writeInt(shop_id)
        }
        dest.writeInt(if (oid == null) 0 else 1)
        if (oid != null){
            dest.writeInt(oid!!)
        }
        dest.writeInt(if (mark == null) 0 else 1)
        if (mark != null){
            dest.writeInt(mark!!)
        }
        dest.writeInt(if (point_id == null) 0 else 1)
        if (point_id != null){
            dest.writeInt(point_id!!)
        }
    }

    companion object CREATOR : Parcelable.Creator<PrivateMobileParameter> {
        override fun createFromParcel(parcel: Parcel): PrivateMobileParameter {
            return PrivateMobileParameter(
                parcel.readInt().let { if (it == 0) null else parcel.readInt() },
                parcel.readInt().let { if (it == 0) null else parcel.readInt() },
                parcel.readInt().let { if (it == 0) null else parcel.readInt() },
                parcel.readInt().let { if (it == 0) null else parcel.readInt() },
                parcel.readInt().let { if (it == 0) null else parcel.readInt() },
            )
        }

        override fun newArray(size: Int): Array<PrivateMobileParameter?> {
            return arrayOfNulls(size)
        }
    }
}
