/*
 * Holds two read-only YDOrderBean values, and either one may be null.
 */
package com.valtaza.agent.api.data

data class OrderSumBean(
    val yd_ps_order: YDOrderBean?,
    val yd_cg_order: YDOrderBean?
)
