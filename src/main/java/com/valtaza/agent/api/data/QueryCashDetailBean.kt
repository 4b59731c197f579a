package com.valtaza.agent.api.data

import com.google.gson.annotations.SerializedName

/**
 * 类名：QueryCashDetailBean
 * 功能：提现详情数据
 */
data class QueryCashDetailBean(
    @SerializedName("Amount") var amount: Double,//金额
    @SerializedName("State") var state:Int,//状态
    @SerializedName("Holder") var holder: String?,// 持卡人
    @SerializedName("BankCardNo") var bankCardNo: String?,// 卡号
    @SerializedName("StrApplyTime") var strApplyTime: String?,
    @SerializedName("FailReason") var failReason:String?,//失败原因
    @SerializedName("StrAuditTime") var strAuditTime: String?,
    @SerializedName("StrAcceptTime") var strAcceptTime: String?,
    @SerializedName("StrCompleteTime") var strCompleteTime: String?,
    @SerializedName("MerchantFee") var merchantFee: Int,
    @SerializedName("MerchantServiceAmount") var merchantServiceAmount: Float,// 商家提现手续费
    @SerializedName("SysFee") var sysFee:Int,// 系统服务费
    @SerializedName("SysServiceAmount") var sysServiceAmount: Float,// 系统服务金额
    @SerializedName("SubsidyAmount") var subsidyAmount: String?,//补贴金额
    @SerializedName("OutMerchantType") var outMerchantType: Int,//卡类型
    @SerializedName("DetailId") var detailId: Int,//账单id
    @SerializedName("USER_SSN") var user_ssn: String?,
    val operate_balance_order: Int?,
    @SerializedName("InvoiceState") var invoiceState: Int? = null,

    )
