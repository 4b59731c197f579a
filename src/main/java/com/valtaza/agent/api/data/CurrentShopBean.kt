/*
 * Carries a shop's id, contact details, paper id, note and channel names through Android Parcels.
 * writeToParcel flattens the fields in a fixed order, and the nested Creator rebuilds the object
 * by reading them back in that same order.
 */
package com.valtaza.agent.api.data

import android.os.Parcel
import android.os.Parcelable

data class CurrentShopBean(
    var shop_id: Int,
    var name: String?,
    var contact: String?,
    var mobile: String?,
    var address: String?,
    var paper_id: Int?,
    var note:String?,
    var marketing_area_name: String?,
    var channel_name: String?,
    var channel2_name: String?,
    var channel3_name: String?,
) : Parcelable {

    /**
     * This write order is the parcel layout, so any added, removed or reordered write must be
     * mirrored in createFromParcel, or later fields get read from the wrong slots.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(shop_id)
        parcel.writeString(name)
        parcel.writeString(contact)
        parcel.writeString(mobile)
        parcel.writeString(address)
        // Nullable id: a 0 marker for null, otherwise a 1 marker followed by the value
        val paperId = paper_id
        if (paperId == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(paperId)
        }
        parcel.writeString(note)
        parcel.writeString(marketing_area_name)
        parcel.writeString(channel_name)
        parcel.writeString(channel2_name)
        parcel.writeString(channel3_name)
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<CurrentShopBean> {
        override fun createFromParcel(parcel: Parcel): CurrentShopBean {
            // Arguments are read in the order writeToParcel wrote them; a null paper id comes back
            // from its lone 0 marker, while 7 is written as 1 then 7 and read back as 7.
            return CurrentShopBean(
                parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<CurrentShopBean?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CurrentShopBean> = Creator()
    }
}
