/*
 * Mutable record of a product type with optional name, sales count and out date.
 */
package com.valtaza.agent.api.data

data class ProductInventoryBean(
    var type: String,
    var typeName: String?,
    var salesNum: Int?,
    var outDate: String?,
)
