/*
 * Bundles three nullable order summaries, each defaulting to null when omitted.
 */
package com.valtaza.agent.api.data

data class AllOrderTypeCountResp(
    val yd_order: OrderSumBean? = null,
    val hx_order: HXOrderBean? = null,
    val bf_order: BFOrderBean? = null
)
