package com.valtaza.agent.api.data

import com.google.gson.annotations.SerializedName

/**
 * Balance and CashFrozenAmount are Strings while the other amounts are Doubles, so they need
 * parsing before arithmetic. Holder, BankCardNo, ToUse and AGRM_NUM may be null.
 */
data class QueryAccountBean(
        // 总销售额  TotalSales
        @SerializedName("TotalSales") var totalSales: Double,
        // 可提现金额  TotalCashAmount
        @SerializedName("TotalCashAmount") var totalCashAmount: Double,
        // 可用余额  count  渠道商 没有subsidy
        @SerializedName("Balance") var balance: String,
        // 补贴总额  TotalSubsidyAmount
        @SerializedName("TotalSubsidyAmount") var totalSubsidyAmount: Double,
        // 冻结余额 CashFrozenAmount:
        @SerializedName("CashFrozenAmount") var cashFrozenAmount: String,
        // 提现中 InCashingNum
        @SerializedName("InCashingNum") var inCashingNum: Int,
        // 待结算余额 WaitSettlementAmount
        @SerializedName("WaitSettlementAmount") var waitSettlementAmount: Double,
        // 持卡人姓名  Holder
        @SerializedName("Holder") var holder: String?,
        // 银行卡号  BankCardNo
        @SerializedName("BankCardNo") var bankCardNo: String?,
        //待结算笔数 WaitSettlementNum
        @SerializedName("WaitSettlementNum") var waitSettlementNum: Int,
        //1:去邀请 2:领取码 3：邀请码 4: 邀请记录 ToUse
        @SerializedName("ToUse") var toUse: Int?, // 去邀请 领取码 邀请码 邀请记录
        // 渠道商编号 AGRM_NUM
        var AGRM_NUM: String?,
        //真实可用额度 RealBalance
        @SerializedName("RealBalance") var realBalance: Double
)
