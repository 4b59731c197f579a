/*
 * Groups the sku stock entries of the visit request under one spu.
 */
package com.valtaza.agent.api.datamodule

data class CompetitiveProductsStockReq(
    val spu:String,
    val list:List<CompetitiveProductsStockSpu>,)
