/*
 * One scanned sale line for a SKU, with every field nullable.
 */
package com.valtaza.agent.modules

data class SomeonePromotingScanSale(
    val sku_code: String? = null,
    val sku_name: String? = null,
    val has_box_code: Int? = null,
    val scan_qty: String? = null,
    val scan_people: String? = null,
    val sale_qty: String? = null
)
