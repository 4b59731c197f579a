/*
 * Moves a delivery-provider situation result between Android components by flattening it into a
 * Parcel. writeToParcel and Creator must use the same field order: each nullable status as a
 * presence int and then its value, then edit_status, then is_co as 1 or 0, and last the nested
 * model, which writes and reads itself.
 */
package com.valtaza.agent.api.datamodule

import android.os.Parcel
import android.os.Parcelable

data class SituationDeliveryProviderResult(
    val dis_status: Int? = -100,
    val pur_status: Int? = -100,
    val edit_status: Int = -100,
    val is_co: Boolean = false,
    val list: SituationDeliveryProviderModel
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SituationDeliveryProviderResult> = Creator()
    }

    class Creator : Parcelable.Creator<SituationDeliveryProviderResult> {
        override fun createFromParcel(parcel: Parcel): SituationDeliveryProviderResult {
            // Arguments are evaluated left to right, so each presence int is read before its
            // value; a stream starting 1,5,0 gives dis_status 5 and pur_status null.
            val result = SituationDeliveryProviderResult(
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                parcel.readInt(),
                parcel.readInt() != 0,
                SituationDeliveryProviderModel.CREATOR.createFromParcel(parcel)
            )
            return result
        }

        override fun newArray(size: Int): Array<SituationDeliveryProviderResult?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Nullable ints are written with a presence flag before the value
        if (dis_status == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(dis_status)
        }
        if (pur_status == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(pur_status)
        }
        // A null status writes only its 0 flag, so the defaults of -100 are never used on the way
        // back.
        parcel.writeInt(edit_status)
        parcel.writeInt(if (is_co) 1 else 0)
        list.writeToParcel(parcel, flags)
    }
}
