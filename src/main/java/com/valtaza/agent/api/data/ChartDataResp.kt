/*
 * Holds one date's chart counters as a list row. itemType simply returns the mutable type field,
 * so a multi-type adapter reads the row kind from whatever type holds at that moment.
 */
package com.valtaza.agent.api.data

import com.chad.library.adapter.base.entity.MultiItemEntity

class ChartDataResp: MultiItemEntity {
    /**
     * Nullable, but it starts as empty text rather than null.
     */
    var date: String? = ""
    var hn_1_scan_number: Int = 0
    var hn_1_scan_shop_number: Int = 0
    var hn_2_scan_number: Int = 0
    var hn_2_scan_shop_number: Int = 0
    var hn_3_scan_number: Int = 0
    var hn_3_scan_shop_number: Int = 0
    var hn_scan_number: Int = 0
    var hn_scan_shop_number: Int = 0
    var qsx_ticket_number: Int = 0
    var qsx_ticket_shop_number: Int = 0
    var qsx_user_number: Int = 0
    var scan_number: Int = 0
    var scan_shop_number: Int = 0
    var ticket_number: Int = 0
    var ticket_shop_number: Int = 0
    var user_number: Int = 0
    var xhn_ticket_number: Int = 0
    var xhn_ticket_shop_number: Int = 0
    var xhn_user_number: Int = 0
    var zm_scan_number: Int = 0
    var zm_scan_shop_number: Int = 0

    /**
     * Defaults to 1. Set it before the adapter reads itemType.
     */
    var type = 1

    override val itemType: Int
        get() = type
}
