/*
 * Holds four mutable, non-null integer counts; every property is a var.
 */
package com.valtaza.agent.api.data

data class TotalBean(
    var shop_number: Int,
    var scan_number: Int,
    var hn_scan_number: Int,
    var zm_scan_number: Int
)
