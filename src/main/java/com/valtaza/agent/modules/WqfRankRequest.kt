/*
 * Query for one page of a sorted ranking over a stat period and date range; page_size defaults to
 * 20.
 */
package com.valtaza.agent.modules

data class WqfRankRequest(
    val stat_period:String,
    val start_date:String,
    val end_date:String,
    val sort_col: String,
    val sort_type: String,
    val page_index: Int,
    val page_size: Int = 20
)
