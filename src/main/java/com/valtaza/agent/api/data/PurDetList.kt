/*
 * Holds one row's two ids, nullable names, and need_num beside completed_num.
 */
package com.valtaza.agent.api.data

data class PurDetList(
    var dis_id: Int,
    var dis_name: String?,
    var pur_id: Int,
    var pur_name: String?,
    var need_num: Int,
    var completed_num: Int
)
