/*
 * Has the same filters as TKCheckedReq but no checker id list.
 */
package com.valtaza.agent.api.data

/**
 * Every field is var, and paging starts at next 0 with limit 10.
 */
data class TKCheckingReq(
    var brand: Int? = null,//品牌id
    var start_time: String? = null,//开始时间
    var end_time: String? = null,//结束时间
    var sku_no: String? = null,//演出编号
    var next: Int = 0,
    var limit: Int = 10
)
