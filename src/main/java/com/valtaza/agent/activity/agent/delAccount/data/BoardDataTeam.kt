/*
 * Team summary row with counts held as Float and the finish rate kept as a preformatted String.
 */
package com.valtaza.agent.activity.agent.delAccount.data

/**
 * Only curCondition has a default, 0, and it is the only property that can change after
 * construction.
 */
data class BoardDataTeam(
    val rank: Int?,
    val shop_num: Int,
    val total_finish_number: Float,
    val total_number: Float,
    val total_finish_rate: String?,
    val fdealer_id: Int,
    val fdealer_name: String?,
    val office_id: Int,
    val office_name: String?,
    val name: String?,
    val uid: Int,
    var curCondition: Int = 0,
)
