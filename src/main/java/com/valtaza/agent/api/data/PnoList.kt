/*
 * Holds one p_no entry: nullable text plus need, ordered and diff counts.
 */
package com.valtaza.agent.api.data

data class PnoList(
    var p_no: String?,
    var short_name: String?,
    var need_num: Int,
    var ordered_num: Int,
    var diff_num: Int
)
