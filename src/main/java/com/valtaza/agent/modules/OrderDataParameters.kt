/*
 * Mutable date, sort and paging parameters; page_index defaults to 1 and page_size to 10, and the
 * nullable stat_period must still be passed.
 */
package com.valtaza.agent.modules

data class OrderDataParameters(
    var partition: Int,
    var start_date: String,
    var end_date: String,
    var sort_col: String,
    var sort_type: String,
    var page_index: Int = 1,
    var stat_period: String?,
    var page_size: Int = 10,
)
