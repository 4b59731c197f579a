/*
 * Holds one invoice record that Gson reads and writes as JSON. Each @SerializedName maps a
 * capitalized key onto a nullable property, and isSelected and details bind under their own names.
 */
package com.valtaza.agent.api.data

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin also emits a no-argument constructor. Keys missing from
 * the JSON then keep these defaults: empty text or null.
 */
data class BillBodyBean (
    /**
     * 发票抬头
     * */
    @SerializedName("Header") var header:String?="",
    /**
     * 发票抬头
     * */

    @SerializedName("HeaderType") var headerType:Int?=null,
    /**
     * 发票抬头
     * */

    @SerializedName("HeaderTypeName") var headerTypeName:String?="",
    /**
     * 纳税人税号
     * */

    @SerializedName("TaxID") var taxID:String?="",
    /**
     * 开户行
     * */

    @SerializedName("BankName") var bankName:String?="",
    /**
     *单位账号
     * */

    @SerializedName("BankCardNo") var bankCardNo:String?="",
    /**
     * 税务证明
     * */
    @SerializedName("TaxpayersProve") var taxpayersProve:String?="",

    var isSelected:Boolean=false,

    @SerializedName("TotalAmount") var totalAmount:Double?=null,

    @SerializedName("BankTime1") var bankTime1:String?=null,

    @SerializedName("BankTime2") var bankTime2:String?=null,

    @SerializedName("Email") var email:String?=null,

    /**
     * 发票类型
     * */
    @SerializedName("InvoiceType") var invoiceType:Int?=null,
    @SerializedName("Id") var id:Int?=null,

    var details:BillDetailsResp?=null
)
