/*
 * Groups two float fields and one integer field into a mutable record compared by value.
 */
package com.valtaza.agent.api.datamodule

data class OrderAvgBean(
    var arpa: Float,
    var upt: Int,
    var aoa: Float
)
