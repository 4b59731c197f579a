/*
 * Holds four read-only, non-null sku strings, all compared by equality.
 */
package com.valtaza.agent.api.data

data class TkSkuListBean(
    val sku_no: String,
    val sku_name: String,
    val sku_short: String,
    val sku_icon: String
)
