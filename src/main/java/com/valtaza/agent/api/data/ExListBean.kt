/*
 * Holds redeem counts, overall and for today, each with a shop variant, plus nullable date, year,
 * month, week and day strings.
 */
package com.valtaza.agent.api.data

data class ExListBean(
    var date: String?,
    var redeem: Int,
    var redeemShop: Int,
    var todayRedeem: Int,
    var todayRedeemShop: Int,
    var year: String?,
    var month: String?,
    var week: String?,
    var day: String?
) {
}
