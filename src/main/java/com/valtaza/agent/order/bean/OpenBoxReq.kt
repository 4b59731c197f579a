/*
 * Mutable paged open-box query. By default it sorts descending and returns page 1 with ten rows.
 */
package com.valtaza.agent.order.bean

data class OpenBoxReq(
    var sort_col: String,
    var ranking_type: Int,
    var office_rid: Int? = null,
    var salesman_buid: Int? = null,
    var sort_type: String = "desc",
    var page_index: Int = 1,
    var page_size: Int = 10,
)
