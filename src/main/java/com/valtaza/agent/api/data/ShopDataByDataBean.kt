/*
 * Data class holding one row of integer counters, whose date string may be null.
 */
package com.valtaza.agent.api.data

data class ShopDataByDataBean(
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
    var user_number: Int
)
