package com.valtaza.agent.api.data

/**
 * 类名：QueryCashDetailBean
 * 功能：提现详情数据
 */
data class QueryCashDetailBean(
    var Amount: Double,//金额
    var State:Int,//状态
    var Holder: String?,// 持卡人
    var BankCardNo: String?,// 卡号
    var StrApplyTime: String?,
    var FailReason:String?,//失败原因
    var StrAuditTime: String?,
    var StrAcceptTime: String?,
    var StrCompleteTime: String?,
    var MerchantFee: Int,
    var MerchantServiceAmount: Float,// 商家提现手续费
    var SysFee:Int,// 系统服务费
    var SysServiceAmount: Float,// 系统服务金额
    var SubsidyAmount: String?,//补贴金额
    var OutMerchantType: Int,//卡类型
    var DetailId: Int,//账单id
    var USER_SSN: String?,
    val operate_balance_order: Int?,
    var InvoiceState: Int? = null,

    )
