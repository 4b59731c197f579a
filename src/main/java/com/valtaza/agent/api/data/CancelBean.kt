/*
 * Text option with a selected flag, made Parcelable by hand: content is written first, then
 * selected, and Creator must read them back in that same order.
 */
package com.valtaza.agent.api.data

import android.os.Parcel
import android.os.Parcelable

data class CancelBean(var content: String, var selected: Boolean) : Parcelable {

	companion object {
		@JvmField
		val CREATOR: Parcelable.Creator<CancelBean> = Creator()
	}

	override fun writeToParcel(parcel: Parcel, flags: Int) {
		parcel.writeString(content)
		// Stored as 1 or 0; Creator reads any non-zero value as true.
		parcel.writeInt(if (selected) 1 else 0)
	}

	override fun describeContents(): Int {
		return 0
	}

	class Creator : Parcelable.Creator<CancelBean> {
		override fun createFromParcel(parcel: Parcel): CancelBean {
			return CancelBean(
				parcel.readString()!!,
				parcel.readInt() != 0
			)
		}

		override fun newArray(size: Int): Array<CancelBean?> {
			return arrayOfNulls(size)
		}
	}
}
