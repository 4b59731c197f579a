/*
 * Scan sales result: a nullable list of SomeonePromotingScanSale lines plus scan status, times and
 * an edit flag.
 */
package com.valtaza.agent.modules

data class SomeonePromotingScanSalesResult(
    val list: List<SomeonePromotingScanSale>? = null,
    val other_info: String? = null,
    val scan_ready: Int? = null,
    val scan_msg: String? = null,
    val scan_updated_at: String? = null,
    val sign_in_time: String? = null,
    val end_time: String? = null,
    val can_edit: Int? = null
)
