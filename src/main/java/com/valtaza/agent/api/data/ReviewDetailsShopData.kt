/*
 * Holds numeric review figures as a data class, which gives value equality, copy and
 * destructuring; it computes or checks none of them.
 */
package com.valtaza.agent.api.data

import androidx.compose.runtime.internal.StabilityInferred

/**
 * Only the four buy_qty Double fields lack defaults and are non-null, so every construction must
 * pass them; each Int field may be omitted, and then it stays null, distinct from zero.
 */
@StabilityInferred(parameters = 0)
data class ReviewDetailsShopData(
    val b_scan_qty_hn_mtd: Int? = null,
    val b_scan_qty_hn_pre2m: Int? = null,
    val b_scan_qty_hn_pre3m: Int? = null,
    val b_scan_qty_hn: Int? = null,
    val ex_item_hn_qty_mtd: Int? = null,
    val ex_item_hn_qty_pre2m: Int? = null,
    val ex_item_hn_qty_pre3m: Int? = null,
    val ex_item_hn_qty: Int? = null,
    val buy_qty_hn_pre3m_all: Double,
    val buy_qty_hn_pre2m_all: Double,
    val buy_qty_hn_mtd_all: Double,
    val buy_qty_hn: Double,
    val b_scan_qty_zm_mtd: Int? = null,
    val b_scan_qty_zm_pre2m: Int? = null,
    val b_scan_qty_zm_pre3m: Int? = null,
    val b_scan_qty_zm: Int? = null,
    val ex_item_zm_qty_mtd: Int? = null,
    val ex_item_zm_qty_pre2m: Int? = null,
    val ex_item_zm_qty_pre3m: Int? = null,
    val ex_item_zm_qty: Int? = null,
    val zm_buy_num_m: Int? = null,
    val zm_buy_num_2m: Int? = null,
    val zm_buy_num_3m: Int? = null,
    val zm_buy_num: Int? = null
)
