/*
 * Holds query parameters for a paged store list: filters left unset stay null, and paging starts
 * at next 0 with 10 per page.
 */
package com.valtaza.agent.api.data

data class AssociatedStoreRequest(

    var sort: Int? = null,
    var type:Int? = null,
    var lng:Double? = null ,
    var lat:Double? = null,
    var next: Int = 0,
    var limit: Int = 10,
    var keyword: String? = null,
    var office_id: Int? = null,
    var uid: Int? = null,
    var real_lng: Double? = null,
    var real_lat: Double? = null
)
