package com.valtaza.agent.api.data

/**
 * All fields may be null; TotalAmount and both times are kept as strings.
 */
data class BillRecordBean(
    var InvoiceType: Int? = null,
    var HeaderType: Int? = null,
    var TotalAmount: String? = null,
    var ApplyTime: String? = null,
    var AuditTime: String? = null,
    var State: Int? = null,
    var Id: Int? = null,
)
