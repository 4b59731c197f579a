/*
 * Holds one dis_list entry: a type's id, name, completed count and amount.
 */
package com.valtaza.agent.activity.agent.delAccount.data

data class REDDisListBean(
        val type_id: Int,
        val completed_num: Int,
        val amount: Float,
        val type_name: String
)
