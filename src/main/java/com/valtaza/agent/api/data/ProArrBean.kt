/*
 * Holds project, type and purchase ids plus an optional follow value, and parcels them by hand.
 * The three Ints are written plainly, and follow gets a 0/1 presence flag ahead of its value.
 * createFromParcel reads them back in the same order.
 */
package com.valtaza.agent.api.data

import android.os.Parcel
import android.os.Parcelable

data class ProArrBean(
    var pro_id: Int,
    var type: Int,
    var pur_id: Int,
    var follow: Int?
) :
    Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(pro_id)
        parcel.writeInt(type)
        parcel.writeInt(pur_id)
        // follow=3 writes 1,3, and null writes a single 0.
        if(follow==null){
            parcel.writeInt(0)
        }else{
            parcel.writeInt(1)
            parcel.writeInt(follow!!)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ProArrBean> {
        override fun createFromParcel(parcel: Parcel): ProArrBean {
            return ProArrBean(
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<ProArrBean?> {
            return arrayOfNulls(size)
        }
    }
}
