/*
 * Carries confirmation details for a package and its shop. It can travel either as Serializable or
 * as Parcelable. For parcels, the constructor and writeToParcel must keep the same field order.
 */
package com.valtaza.agent.api.data

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

data class ConfirmInfoBean(
    var shop_phone: String?,
    var shop_store_name: String?,
    var package_name: String,
    var package_type: String,
    var purchase_content: List<String>?,
    var display_package: List<String>?
): Serializable, Parcelable {
    /**
     * package_name and package_type are non-null, so a null string here throws at !!.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.createStringArrayList(),
        parcel.createStringArrayList())

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeString(shop_phone)
            writeString(shop_store_name)
            writeString(package_name)
            writeString(package_type)
            writeStringList(purchase_content)
            writeStringList(display_package)
        }
    }

    /**
     * 0 means the parcel holds no file descriptors.
     */
    override fun describeContents(): Int = 0

    companion object {
        /**
         * A static CREATOR field is required for Android to rebuild the object.
         */
        @JvmField
        val CREATOR  = object : Parcelable.Creator<ConfirmInfoBean> {
            override fun createFromParcel(parcel: Parcel): ConfirmInfoBean {
                return  ConfirmInfoBean(parcel)
            }

            override fun newArray(size: Int): Array<ConfirmInfoBean?> {
                return arrayOfNulls(size)
            }
        }
    }
}
