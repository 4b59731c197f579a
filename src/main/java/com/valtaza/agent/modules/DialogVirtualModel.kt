/*
 * Carries an optional PrivateMobileParameter and a virtual flag between Android components by
 * flattening them into a Parcel. writeToParcel and CREATOR must agree on the same sequence: a
 * presence int, then the nested parameter if present, then the flag as 0 or 1.
 */
package com.valtaza.agent.modules

import android.os.Parcel
import android.os.Parcelable
import androidx.compose.runtime.internal.StabilityInferred

@StabilityInferred(parameters = 0)
data class DialogVirtualModel(val private: PrivateMobileParameter? = null, val virtual: Boolean = true) :
    Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // A 0 marker records null, so the reader skips the nested parameter; a 1 means its fields
        // follow directly.
        if (private == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            private.writeToParcel(parcel, flags)
        }
        parcel.writeInt(if (virtual) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DialogVirtualModel> =
            object : Parcelable.Creator<DialogVirtualModel> {
                override fun createFromParcel(parcel: Parcel): DialogVirtualModel {
                    return DialogVirtualModel(
                        if (parcel.readInt() == 0) null else PrivateMobileParameter.CREATOR.createFromParcel(
                            parcel
                        ), parcel.readInt() != 0
                    )
                }

                override fun newArray(size: Int): Array<DialogVirtualModel?> {
                    return arrayOfNulls(size)
                }
            }
    }
}
