/*
 * Holds one payment detail record that Gson reads from PascalCase JSON keys into camelCase
 * properties, with an optional nested order-info object. It is Parcelable so Android components
 * can pass it between them.
 */
package com.valtaza.agent.api.data

import com.google.gson.annotations.SerializedName

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * With no SerializedName annotation, sname is read from a JSON key named exactly "sname".
 * comOrderInfo is null when the response has no ComOrderInfo object.
 */
@Parcelize
data class QueryPayDetailBean(
    @SerializedName("ItemName") var itemName: String?,
    @SerializedName("StrCreateTime") var strCreateTime: String?,
    @SerializedName("Amount") var amount: Double,
    @SerializedName("SubsidyAmount") var subsidyAmount:String?,
    @SerializedName("AppOrderId") var appOrderId: String?,
    @SerializedName("MerchantFee") var merchantFee: Int,
    @SerializedName("MerchantServiceAmount") var merchantServiceAmount: Float,
    @SerializedName("SysFee") var sysFee: Int,
    @SerializedName("SysServiceAmount") var sysServiceAmount: Float,
    @SerializedName("OutMerchantType") var outMerchantType: Int,
    var sname: String,

    @SerializedName("ComOrderInfo") val comOrderInfo: QueryPayDetailInfo? = null,
) : Parcelable
