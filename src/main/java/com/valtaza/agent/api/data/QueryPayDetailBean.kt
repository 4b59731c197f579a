package com.valtaza.agent.api.data

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Every constructor property is parceled; sname must be non-null, and ComOrderInfo defaults to
 * null.
 */
@Parcelize
data class QueryPayDetailBean(
    var ItemName: String?,
    var StrCreateTime: String?,
    var Amount: Double,
    var SubsidyAmount:String?,
    var AppOrderId: String?,
    var MerchantFee: Int,
    var MerchantServiceAmount: Float,
    var SysFee: Int,
    var SysServiceAmount: Float,
    var OutMerchantType: Int,
    var sname: String,

    val ComOrderInfo: QueryPayDetailInfo? = null,
) : Parcelable
