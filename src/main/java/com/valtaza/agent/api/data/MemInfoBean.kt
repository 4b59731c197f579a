/*
 * Carries four nullable strings, an integer audit status, a nullable message and an optional list
 * of MemberProtocalList items, and lets Android pass them through a Parcel. writeToParcel writes
 * the fields in a fixed order and writes each nested item with that item's own writeToParcel.
 * Creator.createFromParcel reads them back in exactly that order, so the two methods must always
 * change together.
 */
package com.valtaza.agent.api.data

import android.os.Parcel
import android.os.Parcelable

data class MemInfoBean(

	val telephone: String?,

	val name: String?,

	val certNo: String?,

	val address: String?,

	val auditStatus: Int,

	val auditMsg: String?,

	val memberProtocalList: List<MemberProtocalList>?
) : Parcelable{
	override fun describeContents(): Int {
		return 0
	}

	override fun writeToParcel(out: Parcel, flags: Int) {
		out.writeString(telephone)
		out.writeString(name)
		out.writeString(certNo)
		out.writeString(address)
		out.writeInt(auditStatus)
		out.writeString(auditMsg)
		// 0 marks a null list, 1 is followed by the size and the items
		if (memberProtocalList == null){
			out.writeInt(0)
		}else{
			out.writeInt(1)
			out.writeInt(memberProtocalList.size)
			// The loop variable shadows the property, and each item writes its four fields with no
			// marker of its own.
			for (memberProtocalList in memberProtocalList){
				memberProtocalList.writeToParcel(out, flags)
			}
		}
	}

	class Creator : Parcelable.Creator<MemInfoBean> {
		override fun createFromParcel(parcel: Parcel): MemInfoBean {
			val telephone = parcel.readString()
			val name = parcel.readString()
			val certNo = parcel.readString()
			val address = parcel.readString()
			val auditStatus = parcel.readInt()
			val auditMsg = parcel.readString()
			// Example: a two-item list reads 1, then 2, then two item records; a leading 0 yields
			// null, not an empty list.
			val protocalList = if(parcel.readInt() == 0) null else {
				val size = parcel.readInt()
				val list = ArrayList<MemberProtocalList>(size)
				for (i in 0 until size){
					list.add(MemberProtocalList.CREATOR.createFromParcel(parcel))
				}
				list
			}
			return MemInfoBean(
				telephone,
				name,
				certNo,
				address,
				auditStatus,
				auditMsg,
				protocalList
			)
		}

		override fun newArray(size: Int): Array<MemInfoBean?> {
			return arrayOfNulls(size)
		}

	}

	companion object {
		@JvmField
		val CREATOR: Parcelable.Creator<MemInfoBean> = Creator()
	}
}
