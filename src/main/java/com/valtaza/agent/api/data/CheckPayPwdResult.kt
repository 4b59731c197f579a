/*
 * Carries the result of a payment-password check as a Parcelable: remaining and maximum attempts,
 * a minimum withdrawal amount and a message. It also derives a display title from that message.
 */
package com.valtaza.agent.api.data

import android.os.Parcel
import android.os.Parcelable

import com.blankj.utilcode.util.StringUtils
import com.valtaza.agent.R

import app.util.orDefault

data class CheckPayPwdResult(
        /** 剩余支付密码提交次数 */
        val checkPassNum:Int=0,
        /** 支付密码最大提交次数 */
        val limitPayPwdNum:Int=0,
        /** 最小提现金额*/
        val limitMinimum:Int=0,
        /** 验证码提现返回码信息*/
        val msg:String?= null
): Parcelable {
  
  /**
   * The write order here must match the read order in CREATOR: three ints, then the string.
   */
  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeInt(checkPassNum)
    parcel.writeInt(limitPayPwdNum)
    parcel.writeInt(limitMinimum)
    parcel.writeString(msg)
  }
  
  override fun describeContents() = 0
  
  val title: String
    get() {
      // The password_limit string is used when msg is empty or when orDefault supplies it. Each
      // comma then becomes a newline, so "a,b" shows as two lines.
      val defDes = StringUtils.getString(R.string.password_limit)
      return msg.orDefault(defDes).ifEmpty { defDes }
              .replace(",", "\n")
    }
  
  
  companion object {
    @JvmField
    val CREATOR: Parcelable.Creator<CheckPayPwdResult> = object : Parcelable.Creator<CheckPayPwdResult> {
      override fun createFromParcel(parcel: Parcel) =
              CheckPayPwdResult(parcel.readInt(), parcel.readInt(), parcel.readInt(), parcel.readString())
      
      override fun newArray(size: Int) = arrayOfNulls<CheckPayPwdResult>(size)
      
    }
  }
}
