/*
 * Names one audit step for a shop with its flags and status, and parcels them. Fields are written
 * in constructor order, and createFromParcel reads them as positional constructor arguments, so
 * the argument order there is the order on the wire. Each nullable Int is preceded by a 0/1
 * presence flag, but is_cancel, being non-null, has none.
 */
package com.valtaza.agent.api.data

import android.os.Parcel
import android.os.Parcelable

data class AuditShopStepList (
    var name: String?,
    var required: Int?,
    var is_cancel: Int,
    var audit_id: Int?,
    var shop_id: Int?,
    var step: Int?,
    var status: Int?
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
        if (required == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(required!!)
        }
        // With no presence flag the reader takes exactly one int for is_cancel, so a null required
        // and an is_cancel of 1 write 0 and then 1.
        dest.writeInt(is_cancel)
        if (audit_id == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(audit_id!!)
        }
        if (shop_id == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(shop_id!!)
        }
        if (step == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(step!!)
        }
        if (status == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(status!!)
        }
    }

    companion object CREATOR : Parcelable.Creator<AuditShopStepList> {
        override fun createFromParcel(parcel: Parcel): AuditShopStepList {
            // Kotlin evaluates arguments left to right, which keeps these reads in step with
            // writeToParcel, and each conditional reads its flag before its value.
            return AuditShopStepList(
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<AuditShopStepList?> {
            return arrayOfNulls(size)
        }
    }
}
