/*
 * Pairs an optional short_name with a required integer buy_num.
 */
package com.valtaza.agent.api.data

data class SKUDisBean(
    var short_name: String?,
    var buy_num: Int,
)
