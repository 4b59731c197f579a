/*
 * Carries six integer counts and one float rate; only the first three fields can be reassigned.
 */
package com.valtaza.agent.api.data

data class ShopTotalBean(
    var date_num: Int,
    var no_standard_date_num: Int,
    var standard_date_num: Int,
    val need_num: Int,
    val completed_num: Int,
    val no_completed_num: Int,
    val completed_rate: Float
)
