/*
 * Bundles two nullable stock lists and two nullable competitive lists with edit status and type
 * codes.
 */
package com.valtaza.agent.api.datamodule

data class StockDeliveryProviderResult(
    val s_list: List<StockModel>?,
    val c_list: List<StockModel>?,
    val s_competitivelist: List<CompetModel>?,
    val c_competitivelist: List<CompetModel>?,
    val edit_status: Int,
    val type: Int
)
