/*
 * Holds one shop's identity and counters: total scans, today's scans, several per-category scan
 * counts and several ticket counts, all as non-null Ints.
 */
package com.valtaza.agent.api.data

/**
 * Only shop_name may be null, so every count must be present when an instance is built.
 */
data class ShopLists(
    var shop_id: Int,
    var shop_name: String?,
    var shop_type: Int,
    var follow: Int,
    var today_scan_number: Int,
    var scan_number: Int,
    var hn_scan_number: Int,
    var zm_scan_number: Int,
    var ticket_number: Int, //卖货单数量
    var hn_1_scan_number: Int,
    var hn_2_scan_number: Int,
    var hn_3_scan_number: Int,
    var hn_4_scan_number: Int,
    var qsx_ticket_number: Int,
    var ylx_ticket_number: Int,
    var xhn_ticket_number: Int,
)
