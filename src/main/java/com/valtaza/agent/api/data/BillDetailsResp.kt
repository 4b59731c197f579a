package com.valtaza.agent.api.data

/**
 * Every property defaults to null, so callers must null-check each field; TotalAmount is held as
 * text, not a number.
 */
data class BillDetailsResp(
    var OrderNum: Int? = null,
    var Header: String? = null,
    var HeaderType: Int? = null,
    var InvoiceType: Int? = null,
    var Category: Int? = null,
    var TotalAmount: String? = null,
    var Content: String? = null,
    var TaxID: String? = null,
    var Email: String? = null,
    var TaxpayersProve: String? = null,
    var BankName: String? = null,
    var BankCardNo: String? = null,
    var Id: Int? = null,
    var State: Int? = null,
    var Reason: String? = null,
    var FilePath: String? = null,
)
