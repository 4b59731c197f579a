/*
 * Groups two sku strings with a count; only c_amount accepts null.
 */
package com.valtaza.agent.api.data

data class SKUArrBean(
    var sku_id: String,
    var sku_no: String,
    var c_amount: Double?,
    var num: Int
)
