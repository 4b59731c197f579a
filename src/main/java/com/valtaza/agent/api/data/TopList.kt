/*
 * Per-user row of mutable integer counters keyed by uid; only name may be null.
 */
package com.valtaza.agent.api.data

data class TopList(
    var uid:Int,
    var name:String?,
    var shop_number:Int,
    var scan_number:Int,
    var hn_scan_number:Int,
    var zm_scan_number:Int,
    var ticket_number:Int,
    var yf_ticket_number:Int,
    var wf_ticket_number:Int
)
