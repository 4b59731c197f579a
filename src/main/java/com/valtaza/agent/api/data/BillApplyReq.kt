/*
 * Carries the fields of an invoice request, from header and tax ID to bank details and the
 * taxpayer certificate.
 */
package com.valtaza.agent.api.data

import java.io.File

/**
 * Every property defaults to null, so callers set only the fields a given request uses.
 */
data class BillApplyReq(
    var Header: String? = null, //台头名称
    var BankTime1: String? = null,//查询时间
    var BankTime2: String? = null,//查询时间
    var HeaderType: Int? = null, //抬头类型。1、个人，2、公司
    var InvoiceType: Int? = null, //发票类型。1、增值税普通发票，2、增值税专用发票
    var TotalAmount: Double? = null, //总金额
    var TaxID: String? = null, //纳税人识别号
    var Email: String? = null, //邮箱地址
    var TaxpayersProve: File? = null, //一般纳税人证明
    var BankName: String? = null, //开户行名称
    var BankCardNo: String? = null, //开户行银行账号
    var TaxpayersProveUrl: String? = null,
    var Id: Int? = null,
)
