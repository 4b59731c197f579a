package com.valtaza.agent.api.data

/**
 * No field has a default. options can hold several filter codes at once, and next with limit sets
 * the paging.
 */
data class ShopListReq(
    /**
     *  类型( 1：V点商品 2:h点商品 3:一直动销 4:动销提升 5:小单未激活  6 大单未激活)
     */
    var type: Int,

    var date_range: String,

    /**
     *  筛选: 1:a类 2:b类 3:activ I 套装4:activ II 套装 5:h点处理ABC,  6:h点营收提升,7活动营收提升,8会议营收提升
     */
    var options: List<Int>,

    /**
     * 负责人编号
     */
    var part: Int,

    /**
     *  排序: 柜组由低到高（优先假期成员) 1 降序
     */
    var sort: Int,

    /**
     *  搜索关键字
     */
    var keyword: String,

    /**
     *  分页
     */
    var next: Int,

    /**
     * 分页limit
     */
    var limit: Int,
)
