/*
 * Request body that pairs a visit_id and b_uid with stock entries and competing-product entries.
 */
package com.valtaza.agent.api.datamodule

data class CompetitiveProductsReq(
    val b_uid:Int,
    val visit_id:Int,
    val stock:List<CompetitiveProductsStockReq>,
    val compet_product:List<CompetitiveProductsCompetModelReq>,
    )
