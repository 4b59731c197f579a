/*
 * Holds one record's balance amounts as strings and its box counts as integers.
 */
package com.valtaza.agent.api.data

/**
 * Only the two zl_ balances, wqf_balance and cash_ratio may be null; every other field must be
 * present.
 */
data class MyCashCouponBean(
    var id: Int,
    var mark: Int,
    var uid: Int,
    var balance: String,
    var use_balance: String,
    var expired_balance: String,
    var lock_balance: String,
    var hx_box_num: Int,
    var hx_box_balance: String,
    var zm_box_num: Int,
    var zm_box_balance: String,
    var zl_hx_box_num: Int,
    var zl_hx_box_balance: String?,
    var zl_zm_box_num: Int,
    var zl_zm_box_balance: String?,
    var create_time: String,
    var wqf_balance: String?,
    var cash_ratio: String?,
)
