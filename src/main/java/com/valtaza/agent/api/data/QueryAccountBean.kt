package com.valtaza.agent.api.data

/**
 * Balance and CashFrozenAmount are Strings while the other amounts are Doubles, so they need
 * parsing before arithmetic. Holder, BankCardNo, ToUse and AGRM_NUM may be null.
 */
data class QueryAccountBean(
        // 总销售额  TotalSales
        var TotalSales: Double,
        // 可提现金额  TotalCashAmount
        var TotalCashAmount: Double,
        // 可用余额  count  渠道商 没有subsidy
        var Balance: String,
        // 补贴总额  TotalSubsidyAmount
        var TotalSubsidyAmount: Double,
        // 冻结余额 CashFrozenAmount:
        var CashFrozenAmount: String,
        // 提现中 InCashingNum
        var InCashingNum: Int,
        // 待结算余额 WaitSettlementAmount
        var WaitSettlementAmount: Double,
        // 持卡人姓名  Holder
        var Holder: String?,
        // 银行卡号  BankCardNo
        var BankCardNo: String?,
        //待结算笔数 WaitSettlementNum
        var WaitSettlementNum: Int,
        //1:去邀请 2:领取码 3：邀请码 4: 邀请记录 ToUse
        var ToUse: Int?, // 去邀请 领取码 邀请码 邀请记录
        // 渠道商编号 AGRM_NUM
        var AGRM_NUM: String?,
        //真实可用额度 RealBalance
        var RealBalance: Double
)
