/*
 * Groups two float fields and two integer fields into a mutable record compared by value.
 */
package com.valtaza.agent.api.datamodule

data class OrderBriefingBean(
    var broa: Float,
    var bcoa: Float,
    var broq: Int,
    var bros: Int
)
