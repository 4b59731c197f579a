package com.valtaza.agent.api.data

/**
 * class description： 我团队排行榜请求
 * requires: others partition order_type sort_type
 */
data class MyTeamTopReq(
    // 是否是其他省份
    var otherArea: Int,
    /***行排序参数-单页 */
    // 默认排序
    var order_type: Int,
    // 排序规则 1:升序，2:降序
    var sort_type: Int,
    // 排名区间:1县 2市 3省 4全国
    var partition: Int,
    // 查询类型 1:总，2:境内10件，6:境内件 9:境外
    var type: Int,
    // 查询时间 年 2022 or 2022.1
    var end_date: String?,
    // 从那开始的数据
    var next: Int,
    // 一次性查多少个数据
    var limit: Int
)
