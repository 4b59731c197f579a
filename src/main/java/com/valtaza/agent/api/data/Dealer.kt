/*
 * Dealer carries contact, address and coordinate text plus several integer fields through Android
 * Parcels. Each nullable Int is encoded as a flag: 0 alone for null, or 1 followed by the value.
 * The reader checks that flag before deciding whether to read the value. Non-null String fields
 * are read back with !!, while province is the only String allowed to come back null.
 */
package com.valtaza.agent.api.data

import android.os.Parcel
import android.os.Parcelable

data class Dealer(
    val uid: Int?,
    val id: Int?,
    val name: String,
    val picture: String,
    val contact: String,
    val mobile: String,
    val province: String? = null,
    val city: String,
    val area: String,
    val town: String,
    val addr: String,
    val address: String,
    val lat: String,
    val lng: String,
    val condition: Int,
    val distance: Int?,
    val is_verify: Int?,
    val is_def: Int?
) : Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Dealer> = object : Parcelable.Creator<Dealer> {
            override fun createFromParcel(input: Parcel): Dealer {
                return Dealer(
                    uid = if (input.readInt() == 0) null else input.readInt(),
                    id = if (input.readInt() == 0) null else input.readInt(),
                    name = input.readString()!!,
                    picture = input.readString()!!,
                    contact = input.readString()!!,
                    mobile = input.readString()!!,
                    province = input.readString(),
                    city = input.readString()!!,
                    area = input.readString()!!,
                    town = input.readString()!!,
                    addr = input.readString()!!,
                    address = input.readString()!!,
                    lat = input.readString()!!,
                    lng = input.readString()!!,
                    condition = input.readInt(),
                    distance = if (input.readInt() == 0) null else input.readInt(),
                    is_verify = if (input.readInt() == 0) null else input.readInt(),
                    is_def = if (input.readInt() == 0) null else input.readInt()
                )
            }

            override fun newArray(size: Int): Array<Dealer?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * 将对象写入[Parcel]；可空的整数字段先写入一个是否存在的标记。
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        // apply makes dest the receiver, so the bare writeInt and writeString calls go to the
        // parcel.
        dest.apply {
            // uid is a val, so it is smart-cast after this null check and writeInt(uid) needs no
            // !!.
            if (uid == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeInt(uid)
            }


            if (id == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeInt(id)
            }

            // This string order, name through lng, must match the reading order in
            // createFromParcel exactly.
            writeString(name)
            writeString(picture)
            writeString(contact)
            writeString(mobile)
            writeString(province)
            writeString(city)
            writeString(area)
            writeString(town)
            writeString(addr)
            writeString(address)
            writeString(lat)
            writeString(lng)
            writeInt(condition)

            if (distance == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeInt(distance)
            }

            if (is_verify == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeInt(is_verify)
            }

            if (is_def == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeInt(is_def)
            }
        }
    }

    /**
     * 描述存在于此[Parcelable]实例的序列化表示中的特殊对象类型。
     * 返回值是一个位掩码，其中包含在此接口的实现作为对象返回值的任何标志的位。
     * 返回
     *  一个位掩码，指示此对象中包含的特殊类型。
     */
    override fun describeContents(): Int {
        // 0 means the parcel holds no file descriptors or other special objects.
        return 0
    }
}
