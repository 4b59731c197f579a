package com.valtaza.agent.activity.kpi.visit.model

/**
 * Unlike the request, next and limit are non-null here; list may be null.
 */
data class VisitAssetShopResp(
    //门店列表
    var list: List<AssetShopInfo>?,
    //纬度
    val lat: String?,
    //经度
    val lng: String?,
    //下一页的码
    var next: Int,
    //   每页数据量
    var limit: Int
)
