/*
 * Holds five order amount figures as mutable Float properties.
 */
package com.valtaza.agent.api.datamodule

data class OrderTotalBean(
    var broa: Float,
    var onpa: Float,
    var bcoa: Float,
    var waitSettlementAmount: Float,
    var waitCollectionAmount: Float
)
