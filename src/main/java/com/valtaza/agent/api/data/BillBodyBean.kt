package com.valtaza.agent.api.data

/**
 * Every field has a default, so it can be built empty; most text starts as "", but Email,
 * BankTime1/2 and all numbers start null.
 */
data class BillBodyBean (
    /**
     * 发票抬头
     * */
    var Header:String?="",
    /**
     * 发票抬头
     * */

    var HeaderType:Int?=null,
    /**
     * 发票抬头
     * */

    var HeaderTypeName:String?="",
    /**
     * 纳税人税号
     * */

    var TaxID:String?="",
    /**
     * 开户行
     * */

    var BankName:String?="",
    /**
     *单位账号
     * */

    var BankCardNo:String?="",
    /**
     * 税务证明
     * */
    var TaxpayersProve:String?="",

    var isSelected:Boolean=false,

    var TotalAmount:Double?=null,

    var BankTime1:String?=null,

    var BankTime2:String?=null,

    var Email:String?=null,

    /**
     * 发票类型
     * */
    var InvoiceType:Int?=null,
    var Id:Int?=null,

    var details:BillDetailsResp?=null
)
