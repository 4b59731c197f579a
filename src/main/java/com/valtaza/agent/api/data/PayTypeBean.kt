/*
 * Holds a mutable integer o_sum and a double c_amount, both non-null.
 */
package com.valtaza.agent.api.data

data class PayTypeBean(
    var o_sum: Int,
    var c_amount: Double,
)
