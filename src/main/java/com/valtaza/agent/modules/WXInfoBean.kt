/*
 * Holds four nullable strings and implements Parcelable so instances can travel through an Android
 * Parcel. writeToParcel and createFromParcel must handle the fields in the same order.
 */
package com.valtaza.agent.modules

import android.os.Parcel
import android.os.Parcelable

data class WXInfoBean(var nickname:String?,var headimgurl:String?,var sex:String?,var openid:String?):Parcelable{
    override fun describeContents(): Int {
        return 0
    }
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(nickname)
        dest.writeString(headimgurl)
        dest.writeString(sex)
        dest.writeString(openid)
    }
    companion object CREATOR : Parcelable.Creator<WXInfoBean> {
        /**
         * Reads nickname, headimgurl, sex and openid in the order they were written, so reordering
         * either side would swap field values.
         */
        override fun createFromParcel(parcel: Parcel): WXInfoBean {
            return WXInfoBean(parcel.readString(),parcel.readString(),parcel.readString(),parcel.readString())
        }

        override fun newArray(size: Int): Array<WXInfoBean?> {
            return arrayOfNulls(size)
        }
    }
}
