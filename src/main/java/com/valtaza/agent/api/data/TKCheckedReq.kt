/*
 * Holds filter and paging parameters for a checked-ticket query, with every filter defaulting to
 * null.
 */
package com.valtaza.agent.api.data

/**
 * Paging starts at next 0 with limit 10, and s_uid can carry several checker ids at once.
 */
data class TKCheckedReq(
    var brand: Int? = null,//品牌id
    var start_time: String? = null,//开始时间
    var end_time: String? = null,//结束时间
    var sku_no: String? = null,//演出编号
    var s_uid: List<Int>? = null,//验票员id
    var next: Int = 0,
    var limit: Int = 10
)
