package com.valtaza.agent.api.data

/**
 * <pre>
 * desc  :   : 车辆列表返回
 *
 * </pre>
 */
data class TKCarListResp(
    val list: List<TkTicketFromBean>?,
    val total:TkTotal?,
    val brand: List<TKCarListBrand>?,
    val next: Int,
    val limit: Int = 10
)
