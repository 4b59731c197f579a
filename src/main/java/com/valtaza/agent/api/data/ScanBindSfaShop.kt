/*
 * Carries an optional SFABean and an optional CurrentShopBean through an Android Parcel.
 * writeToParcel writes sfa's presence flag and data first, then shop's. Creator.createFromParcel
 * reads them in that same order, so reordering only one side misaligns every later read. CREATOR
 * exposes the Creator as the static field that Parcelable unmarshalling looks up.
 */
package com.valtaza.agent.api.data

import android.os.Parcel
import android.os.Parcelable

data class ScanBindSfaShop(
    var sfa: SFABean?,
    var shop: CurrentShopBean?
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Each nullable bean is preceded by a presence flag (0 = null, 1 = present)
        if (sfa == null) parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            sfa!!.writeToParcel(parcel, flags)
        }
        if (shop == null) parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            shop!!.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<ScanBindSfaShop> {
        override fun createFromParcel(parcel: Parcel): ScanBindSfaShop {
            // Both flag checks treat any nonzero value as present, so each accepts the 1 written
            // above.
            return ScanBindSfaShop(
                if (parcel.readInt() == 0) null else SFABean.CREATOR.createFromParcel(parcel),
                if (parcel.readInt() != 0) CurrentShopBean.CREATOR.createFromParcel(parcel) else null
            )
        }

        override fun newArray(size: Int): Array<ScanBindSfaShop?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ScanBindSfaShop> = Creator()
    }
}
