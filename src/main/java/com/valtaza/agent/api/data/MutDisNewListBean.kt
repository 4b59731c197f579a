/*
 * Holds completed_num, need_num, awarded_num and status for one pro_id and dis_id pair.
 */
package com.valtaza.agent.api.data

data class MutDisNewListBean(
    var pro_id: Int,
    var dis_id: Int,
    var awarded_num: Int,
    var status: Int, var dis_name: String?,
    var completed_num: Int, var need_num: Int
)
