/*
 * Request body with a required next value and optional order_type.
 */
package com.valtaza.agent.order.bean

data class OrderRequest(
    var next: Int,
    var order_type: Int? = null,
)
