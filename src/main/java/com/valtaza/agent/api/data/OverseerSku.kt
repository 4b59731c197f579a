/*
 * Holds one SKU row tied to an audit_id, with batch, date, inventory, prices kept as strings and a
 * SkuImage list, and every field nullable.
 */
package com.valtaza.agent.api.data

data class OverseerSku(
    val id: Int? = null,
    val audit_id: Int? = null,
    val sku_no: String? = null,
    val batch_number: String? = null,
    val product_date: String? = null,
    val inventory: Int? = null,
    val purchase_price: String? = null,
    val sale_price: String? = null,
    val branch_name: String? = null,
    val distributor: String? = null,
    val image_list: List<SkuImage>? = null
)
