/*
 * Holds two integers and two nullable strings and parcels them as one flat record in the order
 * int, string, string, int.
 */
package com.valtaza.agent.api.data

import android.os.Parcel
import android.os.Parcelable

data class MemberProtocalList(

	val fileFormat: Int,

	val fileInfo: String?,

	val fileName: String?,

	val fileType: Int
): Parcelable {
	override fun describeContents(): Int {
		return 0
	}

	override fun writeToParcel(out: Parcel, flags: Int) {
		out.writeInt(fileFormat)
		out.writeString(fileInfo)
		out.writeString(fileName)
		out.writeInt(fileType)
	}

	class Creator : Parcelable.Creator<MemberProtocalList> {
		/**
		 * Arguments are read in constructor order, which must match writeToParcel; MemInfoBean
		 * calls this for each nested item, so the record length must stay in step.
		 */
		override fun createFromParcel(parcel: Parcel): MemberProtocalList {
			return MemberProtocalList(
				parcel.readInt(),
				parcel.readString(),
				parcel.readString(),
				parcel.readInt()
			)
		}

		override fun newArray(size: Int): Array<MemberProtocalList?> {
			return arrayOfNulls(size)
		}

	}

	companion object {
		@JvmField
		val CREATOR: Parcelable.Creator<MemberProtocalList> = Creator()
	}
}
