/*
 * Paged query holding position next, a page size that defaults to 10, and optional filters that
 * default to null.
 */
package com.valtaza.agent.api.data

data class EventDataReq(
    var next: Int,
    var limit: Int = 10,
    val type : Int? = null,
    val status : Int? = null,
    val start_time : String? = null,
    val title : String? = null
)
