package com.valtaza.agent.api.data

/**
 * class description： 我的业绩-门店数据排行榜
 */
data class MyShopTopResp(
    var total: MyShopTopTotal?,
    var list: List<TeamTopList>?,
    var update_time: String?,
    var next: Int,
    var limit: Int
)
