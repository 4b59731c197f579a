/*
 * Pairs a list of overseer asset results with an integer edit status.
 */
package com.valtaza.agent.api.data

data class BodyOverseerAssetsResult(
    // 盘点列表
    val list: List<AssetOverseerResult>,
    // 是否可编辑
    val edit_status: Int
)
