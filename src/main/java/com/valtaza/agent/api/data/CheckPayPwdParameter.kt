/*
 * Wraps the payment password in a Parcelable so it can pass between Android components.
 */
package com.valtaza.agent.api.data

import android.os.Parcel
import android.os.Parcelable

data class CheckPayPwdParameter(
        val pwd: String
): Parcelable {
  
  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeString(pwd)
  }
  
  override fun describeContents() = 0
  
  companion object {
    @JvmField
    val CREATOR: Parcelable.Creator<CheckPayPwdParameter> = object : Parcelable.Creator<CheckPayPwdParameter> {
      // Reads back the one string that writeToParcel wrote; pwd is non-null, so the !! holds for
      // parcels written by this class.
      override fun createFromParcel(parcel: Parcel) = CheckPayPwdParameter(parcel.readString()!!)
      
      override fun newArray(size: Int) = arrayOfNulls<CheckPayPwdParameter>(size)
      
    }
  }
}
