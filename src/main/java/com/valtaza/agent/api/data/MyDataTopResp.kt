package com.valtaza.agent.api.data

/**
 * class description： 我团队排行榜响应
 */
data class MyDataTopResp(
    var total: TopTotal?,
    var list: List<TopList?>?,
    var update_time: String?,
    var next: Int,
    var limit: Int
)
