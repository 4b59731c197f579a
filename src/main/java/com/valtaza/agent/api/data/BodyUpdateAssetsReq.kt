package com.valtaza.agent.api.data

// 编辑资产
data class BodyUpdateAssetsReq(
    val visit_id: Int,
    val shop_id: Int? = null,
    val b_uid: Int? = null,
    val assets: List<AssetEntity>,
    val lat: String, val lng: String
)
