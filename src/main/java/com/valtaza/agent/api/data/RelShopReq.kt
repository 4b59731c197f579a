/*
 * Holds a paged, sorted shop-list request; the nullable fields may be left null.
 */
package com.valtaza.agent.api.data

data class RelShopReq(
    var sort_col:String,
    var page_index:Int,
    var page_size:Int,
    var jumpType:Int,
    var invert:Int?,
    var start_date:String?,
    var end_date:String?,
    var search:String?,
    var follow:Int?,
)
