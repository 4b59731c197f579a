/*
 * Holds one merchant record and passes it between Android components through a Parcel. The
 * secondary constructor reads values in exactly the order writeToParcel writes them, so the two
 * must always change together. CREATOR hands that constructor to the platform when a ClientBean is
 * unparceled. The nullable defaultUser travels as an int flag, followed by its own parcel data
 * only when present.
 */
package com.valtaza.agent.api.data

import kotlinx.parcelize.parcelableCreator
import android.os.Parcel
import android.os.Parcelable

data class ClientBean(
    /**
     * （分销）商户id
     */
    var ClientID: Int,
    /**
     * （分销）商户名称
     */
    var name: String?,
    /**
     * （分销）商户所在的省
     */
    var province: String?,
    /**
     * （分销）商户所在的城市
     */
    var city: String?,
    /**
     * （分销）商户所在的地区
     */
    var area: String?,
    /**
     * （分销）商户所在的乡镇
     */
    var town: String?,
    /**
     * （分销）商户所在的详细地址
     */
    var address: String?,
    /**
     * （分销）所在地全称
     */
    var addr: String?,
    /**
     * 分销商或门店中介的类型
     */
    var DisOrShop: Int,
    /**
     * （分销）商户联系电话
     */
    var mobile: String?,
    /**
     * （分销）商户联系人
     */
    var contact: String?,
    /**
     * （分销）商户待支付金额
     */
    var cashAllPrice: Int,
    /**
     * （门店）默认维护人信息
     */
    var defaultUser: DefaultUser? = null,
    /**
     * 门店类型
     */
    var store_type: Int = 0
): Parcelable {
    /**
     * Reads the 14 values in the order they were written. A changed order or type shifts every
     * later read.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt(),
        kotlin.run {
            // A 0 flag means no DefaultUser was written. Any other value means its data follows at
            // once, read through DefaultUser's creator.
            if (parcel.readInt() == 0) {
                null
            } else {
                parcelableCreator<DefaultUser>().createFromParcel(parcel)
            }
        },
        parcel.readInt()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeInt(ClientID)
            writeString(name)
            writeString(province)
            writeString(city)
            writeString(area)
            writeString(town)
            writeString(address)
            writeString(addr)
            writeInt(DisOrShop)
            writeString(mobile)
            writeString(contact)
            writeInt(cashAllPrice)
            // The 0/1 flag must match the check in the constructor, or the reader will misplace
            // the store_type int.
            if (defaultUser == null) {
                writeInt(0)
            } else {
                // Copied into a local because defaultUser is a mutable property and cannot be
                // smart-cast.
                val user: Parcelable = defaultUser!!
                writeInt(1)
                user.writeToParcel(this, flags)
            }
            // Written last, so it must also stay last in the constructor.
            writeInt(store_type)
        }
    }

    /**
     * 0 means the parcel carries no file descriptors.
     */
    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR  = object : Parcelable.Creator<ClientBean> {
            override fun createFromParcel(parcel: Parcel): ClientBean {
                return  ClientBean(parcel)
            }

            override fun newArray(size: Int): Array<ClientBean?> {
                return arrayOfNulls(size)
            }
        }
    }
}
