/*
 * Bundles three integer counts with a time value kept as a string.
 */
package com.valtaza.agent.api.data

data class ShopTotalEvent(
    var scan_number: Int,
    var hn_scan_number: Int,
    var zm_scan_number: Int,
    var time: String
)
