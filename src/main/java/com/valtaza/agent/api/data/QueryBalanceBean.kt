package com.valtaza.agent.api.data

/**
 * ItemType is the only read-only field. InvoiceState alone defaults to null, so callers may omit
 * it. Fee rates are Ints, while subsidy and service amounts are Floats.
 */
data class QueryBalanceBean(
        // 账户类型 0：交易账，1：补贴账户，3服播
        val ItemType: Int,
        // 明细 ItemName
        var ItemName: String?,
        // 创建时间 StrCreateTime
        var StrCreateTime: String?,
        // 金额 Amount
        var Amount: Double,
        // 状态 StrState
        var StrState: String?,
        // 收(付)款方
        var RelationId: String?,
        //商家补贴金额
        var SubsidyAmount: Float,
        //商家补贴费率
        var MerchantFee: Int,
        //商家付手续费
        var MerchantServiceAmount: Float,
        //系统补贴费率
        var SysFee: Int,
        //系统手续费
        var SysServiceAmount: Float,
        //待区分
        var OutMerchantType: Int,
        //交易类型
        var BalanceType: Int,
        //单号
        var AppOrderId: String,
        var sname:String,//昵称
        var InvoiceState:Int? =null //提现状态
)
