package com.valtaza.agent.activity.unboxing.data

/**
 * 盲盒拆箱--员工--排行榜--重置列表
 */
data class UnBoxingUserRankReset(var list: List<UnBoxingUserRank>?, var count: Int, var next: Int = 0) :
    UnBoxingReset()
