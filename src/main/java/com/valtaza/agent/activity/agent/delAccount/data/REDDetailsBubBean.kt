/*
 * One child line in REDDetailsAdapter, showing buy_name, formatted buy_num and amount.
 */
package com.valtaza.agent.activity.agent.delAccount.data

data class REDDetailsBubBean(
        val buy_name: String?,
        val buy_num: Int,
        val amount: Float
)
