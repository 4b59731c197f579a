/*
 * Mutable integer totals plus my_rank and yesterday_rank; it has no wf_ticket_number, unlike
 * TopList.
 */
package com.valtaza.agent.api.data

data class TopTotal(
    var shop_number: Int,
    var scan_number: Int,
    var hn_scan_number: Int,
    var zm_scan_number: Int,
    var ticket_number: Int,
    var yf_ticket_number:Int,
    var my_rank:Int,
    var yesterday_rank :Int

)
