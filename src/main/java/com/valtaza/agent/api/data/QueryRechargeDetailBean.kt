package com.valtaza.agent.api.data

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Parcelize builds the Parcelable code from these constructor properties; the string fields may be
 * null.
 */
@Parcelize
data class QueryRechargeDetailBean(
    var Amount: Double,
    var Holder: String?,
    var BankCardNo: String?,
    var StrCompleteTime: String?
) : Parcelable
