package com.valtaza.agent.activity.kpi.visit.model

//建立资产门店检索条件
data class VisitAssetShopReq(
    // 门店的关键字
    var keyword: String?,
    //纬度
    var lat: String?,
    //经度
    var lng: String?,
    //分页码
    var next: Int? = 1,
    //   每页数据量
    var limit: Int? = 10,
    //是否跨企业查询
    var is_all: Int? = null
)
