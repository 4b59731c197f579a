/*
 * Collects an office name and id, loss, a nested ReportChannel list, further integer fields and
 * two Double price fields.
 */
package com.valtaza.agent.api.data

/**
 * Every property defaults to null, so callers must handle absent values, including channels.
 */
data class ReportItem(
    val office_name: String? = null,
    val office_id: Int? = null,
    val loss: Int? = null,
    val channels: List<ReportChannel>? = null,
    val pro_pur: Int? = null,
    val pro_dis: Int? = null,
    val pro_pur_dis: Int? = null,
    val sale_price: Int? = null,
    val risk_employee: Int? = null,
    val real_shop: Int? = null,
    val real_display: Int? = null,
    val real_order: Int? = null,
    val signed: Int? = null,
    val not_signed: Int? = null,
    val handled: Int? = null,
    val min_hn_s_price: Double? = null,
    val max_hn_s_price: Double? = null
)
