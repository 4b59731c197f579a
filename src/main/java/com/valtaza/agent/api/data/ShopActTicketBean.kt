/*
 * Holds one ticket record in mutable fields; strings may be null, and only check has a default,
 * false.
 */
package com.valtaza.agent.api.data

/**
 * As a data class, equals includes check, so toggling check changes equality.
 */
data class ShopActTicketBean(
    var id: Int,

    var title: String?,
    var issues: Int,
    var uid: Int,
    var kpi_num: Int,
    var kpi_1: String?,
    var kpi_2: String?,
    var s_num: Int,
    var rev_time: String?,
    var rev_num: Int,
    var num: Int,
    var exp_time: String?,
    var prizeratetype: Int,

    var check: Boolean = false,
    var act_id: Int,
    var act_title: String?,
    var lock_num: Int,
    var t_type: Int,
    var ex_num: Int,
    var start_time: String?,
    var end_time: String?,

    var sku_name: String?,
    var sku_icon: String?,
    var pid: Int,

    )
