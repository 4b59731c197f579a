/*
 * Carries an order-creation result across Android Parcel boundaries. writeToParcel and the Parcel
 * constructor must keep the same field order: oid, num, order_no, audit flag, contact_tip,
 * director_mobile, then private_mobile. Each nullable non-String field is preceded by an int
 * marker, where 0 means null and 1 means a value follows. CREATOR sends every unparcel through the
 * Parcel constructor.
 */
package com.valtaza.agent.api.data

import kotlinx.parcelize.parcelableCreator
import android.os.Parcel
import android.os.Parcelable

data class CrateOrDerResult(
    val oid:Int,
    val num:Int,
    val order_no:String?,
    val audit_required:Int?=null,// 是否需要商户审核
    val contact_tip:String?=null, // 单须审核，提示语
    val director_mobile:String?=null,  //  负责人电话
    val private_mobile: OrderPrivateMobile?= null  // 专属通信
): Parcelable{
    /**
     * A marker of 0 gives null and consumes no value. A nonzero marker reads the next int, or the
     * nested OrderPrivateMobile, from the same position. For example, 1 then 5 yields
     * audit_required 5.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readInt(),
        parcel.readString(),
        parcel.readInt().takeIf { it != 0 }?.let { parcel.readInt() },
        parcel.readString(),
        parcel.readString(),
        parcel.readInt().takeIf { it != 0 }?.let { parcelableCreator<OrderPrivateMobile>().createFromParcel(parcel) }
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(oid)
        parcel.writeInt(num)
        parcel.writeString(order_no)
        // A stored audit_required of 0 still writes 1 then 0, so it round-trips as 0 rather than
        // null.
        if (audit_required == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(audit_required)
        }
        parcel.writeString(contact_tip)
        parcel.writeString(director_mobile)
        if (private_mobile == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // The nested object is written inline right after its marker, which is where the
            // constructor reads it back.
            private_mobile.writeToParcel(parcel, flags)
        }

    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        /**
         * JvmField exposes CREATOR as a static field of the class.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<CrateOrDerResult> = object : Parcelable.Creator<CrateOrDerResult> {
            override fun createFromParcel(parcel: Parcel): CrateOrDerResult {
                return CrateOrDerResult(parcel)
            }

            override fun newArray(size: Int): Array<CrateOrDerResult?> {
                return arrayOfNulls(size)
            }
        }
    }

}
