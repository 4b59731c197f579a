package com.valtaza.agent.modules

/**
 * Every amount here is a String, so any sum or comparison must parse it first.
 */
data class AmountWithdraw(
    /** 可提现金额 */
    var money: String,
    /** 对公企业账户 */
    var bank: String,
    /** 政府补贴 */
    var SubsidyAmount: String,
    /** 商家手续费 */
    var MerchantFee: String,
    /** 商家服务费 */
    var MerchantServiceAmount: String,
    /** 系统服务费 */
    var SysServiceAmount: String,
    /** 系统扣除手续费 */
    var SysFee: String
)
