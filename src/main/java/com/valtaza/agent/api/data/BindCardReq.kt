package com.valtaza.agent.api.data

/**
 * Every field is non-null without default, so all six must be supplied.
 */
data class BindCardReq(

    /**发卡行图标*/
    var PAN: String,

    /**开户行联行号*/
    var PAN_NUM: String,

    /**开户行名称*/
    var BranchName: String,

    /**银行名称*/
    var BankShortName: String,

    /**结算卡号*/
    var ACCT_NM: String,

    /**银行预留手机号*/
    var Mobile: String
)
