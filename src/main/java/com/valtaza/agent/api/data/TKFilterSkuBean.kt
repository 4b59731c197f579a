/*
 * One selectable SKU in a filter list; brand defaults to -1 and brand_name to an empty string when
 * not supplied.
 */
package com.valtaza.agent.api.data

data class TKFilterSkuBean(
    var sku_no: String?,
    var sku_name: String?,
    var brand: Int = -1,
    var isSelect: Boolean = false,
    var brand_name: String? = ""
)
