/*
 * Parcelable login result; isSetPayment returns false when user_info or its answer is null.
 */
package com.valtaza.agent.modules

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class LoginBean(var wx_info: WXInfoBean?, var user_info: UserInfo?, var token: String?) : Parcelable {

    fun isSetPayment(): Boolean = user_info?.isSetPayment()?:false
}
