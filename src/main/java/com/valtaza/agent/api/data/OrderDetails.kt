/*
 * Carries an order id plus an is_hx value that defaults to null.
 */
package com.valtaza.agent.api.data

data class OrderDetails(
    var oid: Int,
    var is_hx: Int? = null
)
