/*
 * Holds one ticket-check record row with nullable text fields, integer counts and ids, and a
 * nested list of ticket-type entries.
 */
package com.valtaza.agent.api.data

/**
 * IsUnfold is the only mutable field and defaults to false; every other value is fixed at
 * construction.
 */
data class TKCheckIngBean(
    val id: Int,
    val goods_name: String?,
    val order_no: String?,
    val order_time: String?,
    val num: Int,
    val type_name: String?,
    val name: String?,
    val oid: Int,
    val create_time: String?,
    val d_name: String?,
    val s_name: String?,
    val s_mobile: String?,
    val list: List<TkTicketTypeListBean>?,
    var IsUnfold: Boolean? = false
)
