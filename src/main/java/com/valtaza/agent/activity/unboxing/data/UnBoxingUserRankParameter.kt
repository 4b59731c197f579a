package com.valtaza.agent.activity.unboxing.data

/**
 * 盲盒拆箱--员工--排行榜--参数对象构建
 * @param office_id 办事处ID
 */
data class UnBoxingUserRankParameter(
    var office_id: Int?,
    var sort: Int,
    var next: Int,
    var limit: Int
)
