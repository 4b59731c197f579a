/*
 * Totals of purchase and discount counts and amounts, plus pur_shop_num; none are nullable.
 */
package com.valtaza.agent.activity.agent.delAccount.data

data class REDTotalBean(
    val pur_completed_num: Int,
    val pur_amount: Float,
    val dis_completed_num: Int,
    val dis_amount: Float,
    val pur_shop_num: Int,
)
