/*
 * Paging request for a shop list filtered by open_status, with optional keyword search.
 */
package com.valtaza.agent.api.data

data class CheckOpenShopListRequest(
        var next: Int = 0,
        var open_status: @OpenAuditType Int,
        //搜索
        var keyword: String? = null,
        //当前页数据长度
        var limit: Int = 10
) {

}
