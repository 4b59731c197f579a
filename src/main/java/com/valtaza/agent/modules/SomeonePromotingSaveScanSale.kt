/*
 * Pairs a required sku_code with a sale_qty that may be null but has no default.
 */
package com.valtaza.agent.modules

data class SomeonePromotingSaveScanSale(
    val sku_code: String,
    val sale_qty: Int?
)
