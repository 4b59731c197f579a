/*
 * Holds need_num, ordered_num, diff_num and pur_award_num counts per t_type; mit_list and p_no may
 * be null.
 */
package com.valtaza.agent.api.data

data class OrderDisIllList(
    var t_type: Int,
    var need_num: Int,
    var ordered_num: Int,
    var diff_num: Int,
    var pur_award_num: Int,
    var mit_list: List<DisMitIllList>?,
    var p_no: List<PnoList>?
)
