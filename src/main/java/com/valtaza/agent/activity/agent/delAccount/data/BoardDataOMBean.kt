/*
 * Holds overall and per-item BoardTotalData totals plus a SkuData2 entry that can be reassigned.
 */
package com.valtaza.agent.activity.agent.delAccount.data

data class BoardDataOMBean(
    val totalData: BoardTotalData?,
    val skuData: List<BoardTotalData>?,
    var skuData2: SkuData2?,
)
