/*
 * Wraps one mutable Int, num, in a data class.
 */
package com.valtaza.agent.api.datamodule

data class OrderTotals(
    var num: Int
)
