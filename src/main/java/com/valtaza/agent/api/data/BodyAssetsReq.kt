package com.valtaza.agent.api.data

// 查询资产列表
data class BodyAssetsReq(
    val visit_id: Int
)
