/*
 * Twelve mutable Int fields hold today, yesterday and total counts, repeated for the hn and zm
 * prefixes, plus three numbered hn counts.
 */
package com.valtaza.agent.api.data

data class ScanBean(
    var today_scan_number: Int,
    var yesterday_scan_number: Int,
    var scan_number: Int,
    var hn_today_scan_number: Int,
    var hn_yesterday_scan_number: Int,
    var hn_scan_number: Int,
    var zm_today_scan_number: Int,
    var zm_yesterday_scan_number: Int,
    var zm_scan_number: Int,
    var hn_1_scan_number: Int,
    var hn_2_scan_number: Int,
    var hn_3_scan_number: Int
)
