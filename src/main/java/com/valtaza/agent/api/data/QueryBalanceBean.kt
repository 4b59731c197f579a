/*
 * Holds one balance detail record as Gson reads it from JSON: each property takes the key named in
 * its @SerializedName, while sname has no annotation and so reads the key "sname". Money amounts
 * mix Double and Float types, and the fee rates are Int.
 */
package com.valtaza.agent.api.data

import com.google.gson.annotations.SerializedName

/**
 * Only itemType is a val, so it cannot be reassigned once built; invoiceState is the one property
 * with a default, null, so Kotlin callers may leave it out.
 */
data class QueryBalanceBean(
        // 账户类型 0：交易账，1：补贴账户，3服播
        @SerializedName("ItemType") val itemType: Int,
        // 明细 ItemName
        @SerializedName("ItemName") var itemName: String?,
        // 创建时间 StrCreateTime
        @SerializedName("StrCreateTime") var strCreateTime: String?,
        // 金额 Amount
        @SerializedName("Amount") var amount: Double,
        // 状态 StrState
        @SerializedName("StrState") var strState: String?,
        // 收(付)款方
        @SerializedName("RelationId") var relationId: String?,
        //商家补贴金额
        @SerializedName("SubsidyAmount") var subsidyAmount: Float,
        //商家补贴费率
        @SerializedName("MerchantFee") var merchantFee: Int,
        //商家付手续费
        @SerializedName("MerchantServiceAmount") var merchantServiceAmount: Float,
        //系统补贴费率
        @SerializedName("SysFee") var sysFee: Int,
        //系统手续费
        @SerializedName("SysServiceAmount") var sysServiceAmount: Float,
        //待区分
        @SerializedName("OutMerchantType") var outMerchantType: Int,
        //交易类型
        @SerializedName("BalanceType") var balanceType: Int,
        //单号
        @SerializedName("AppOrderId") var appOrderId: String,
        var sname:String,//昵称
        @SerializedName("InvoiceState") var invoiceState:Int? =null //提现状态
)
