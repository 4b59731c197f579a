/*
 * Immutable record of an order_type with its name, an optional sku_no, need_num and sku_name.
 */
package com.valtaza.agent.activity.agent.delAccount.data

data class PurSkuListBean(
        val order_type: Int,
        val order_type_name: String,
        val sku_no: String?,
        val need_num: Int,
        val sku_name: String
)
