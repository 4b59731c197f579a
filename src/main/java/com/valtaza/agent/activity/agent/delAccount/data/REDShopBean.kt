/*
 * One row of data for REDShopListAdapter: a title, a start and end time, a status code, and
 * purchase and discount counts and amounts; only the text fields may be null.
 */
package com.valtaza.agent.activity.agent.delAccount.data

data class REDShopBean(
    val red_id: Int,
    val title: String?,
    val month: String?,
    val status: Int,
    val pur_completed_num: Int,
    val pur_amount: Float,
    val dis_completed_num: Int,
    val dis_amount: Float,
    val start_time: String?,
    val end_time: String?,
)
