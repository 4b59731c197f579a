/*
 * Data class holding a nullable date string and twenty-one integer counts, all constructor
 * parameters without default values.
 */
package com.valtaza.agent.api.data

/**
 * Each unprefixed count sits beside prefixed variants (hn, zm, hn_1 to hn_3, or qsx and xhn), and
 * because they are plain Int, none of them may be null.
 */
data class ChartDataBean(
    var date: String?,
    var scan_number: Int,
    var hn_scan_number: Int,
    var zm_scan_number: Int,
    var hn_1_scan_number: Int,
    var hn_2_scan_number: Int,
    var hn_3_scan_number: Int,
    var ticket_number: Int,
    var qsx_ticket_number: Int,
    var xhn_ticket_number: Int,
    var user_number: Int,
    var qsx_user_number: Int,
    var xhn_user_number: Int,
    var scan_shop_number: Int,
    var hn_scan_shop_number: Int,
    var zm_scan_shop_number: Int,
    var hn_1_scan_shop_number: Int,
    var hn_2_scan_shop_number: Int,
    var hn_3_scan_shop_number: Int,
    var ticket_shop_number: Int,
    var qsx_ticket_shop_number: Int,
    var xhn_ticket_shop_number: Int
)
