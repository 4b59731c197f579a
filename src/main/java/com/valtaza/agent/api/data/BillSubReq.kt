package com.valtaza.agent.api.data

/**
 * Every field defaults to null, so requests can be built field by field.
 */
data class BillSubReq(
    //API编码
    var Header: String? = null,
    //开始日期
    var BankTime1: String? = null,
    //结束日期
    var BankTime2: String? = null,
    var next: Int? = null,
    var limit: Int? = null
)
