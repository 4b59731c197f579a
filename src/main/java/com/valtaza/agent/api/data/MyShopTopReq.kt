package com.valtaza.agent.api.data

/**
 * class description： 我的门店排行榜请求
 * requires: type order_type sort_type
 */
data class MyShopTopReq(
    var otherArea: Int,// 他省
    /***行排序参数-单页 */
    // 默认排序
    var order_type: Int,
    // 排序规则 1:升序，2:降序
    var sort_type: Int,
    // 查询类型 1:总，2:境内10件，6:境内件 9:境外
    var type: Int,
    // 查询时间 年 2022 or 2022.1
    var end_date: String?,
    // 从那开始的数据
    var next: Int,
    // 一次性查多少个数据
    var limit: Int
)
