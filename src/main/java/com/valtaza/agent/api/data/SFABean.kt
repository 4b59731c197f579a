/*
 * Carries a store's id, name, channel type and address, and lets them pass through an Android
 * Parcel. Writes and reads handle the same four nullable strings in one fixed order.
 */
package com.valtaza.agent.api.data

import android.os.Parcel
import android.os.Parcelable

data class SFABean(var id:String?,var storename:String?,var channeltype:String?,var address:String?) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }
    /**
     * The write order must match the read order in createFromParcel, or the values land in the
     * wrong fields.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(id);
        out.writeString(storename);
        out.writeString(channeltype);
        out.writeString(address);
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SFABean> = Creator()
    }

    class Creator : Parcelable.Creator<SFABean> {
        override fun createFromParcel(parcel: Parcel): SFABean {
            return SFABean(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<SFABean?> {
            return arrayOfNulls(size)
        }
    }
}
