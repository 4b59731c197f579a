/*
 * Holds one shop's scan and ticket counts, each total listed beside its per-kind counts.
 */
package com.valtaza.agent.api.data

data class ShopDataList(
    var shop_id: Int,               // 门店Id
    var shop_name: String?,         // 门店名称
    var scan_number: Int,           // 总扫码
    var hn_scan_number: Int,
    var zm_scan_number: Int,
    var ticket_number: Int,         // 总扫票
    var yf_ticket_number: Int,
    var wf_ticket_number: Int
)
