/*
 * Mutable holder for one set of summary counts and Double amounts, with an optional PayTypeBean
 * list.
 */
package com.valtaza.agent.api.data

data class YLAllBean(
    var o_sum: Int,
    var spu_num: Int,
    var sku_num: Int,
    var buy_num: Int,
    var total_amount: Double,
    var c_amount: Double,
    var p_amount: Double,
    var r_amount: Double,
    var receive: Int,
    var apply: Int,
    var pay_type: MutableList<PayTypeBean>?
)
