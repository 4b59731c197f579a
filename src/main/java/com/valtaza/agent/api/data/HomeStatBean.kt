/*
 * Holds fourteen integer counters, most paired as a field prefixed today beside an unprefixed one,
 * with no logic beyond data class equality and copy.
 */
package com.valtaza.agent.api.data

data class HomeStatBean(
    var todayShop: Int,
    var shop: Int,
    var todayBox: Int,
    var box: Int,
    var todayRedeem: Int,
    var redeem: Int,
    var todayRedeemShop: Int,
    var redeemShop: Int,
    var todayZM: Int,
    var zm: Int,
    var todayHN: Int,
    var hn: Int,
    var salesman: Int,
    var notRelShop: Int
)
