/*
 * One sku stock line, with its count as a string and an optional id.
 */
package com.valtaza.agent.api.datamodule

data class CompetitiveProductsStockSpu(
    val sku:String,
    val num:String,
    val id:Int?=null,
    )
