/*
 * Request for a page of check logs, optionally filtered by time and status.
 */
package com.valtaza.agent.api.data

data class CheckLogRequest(
    var next : Int,
    var limit : Int,
    var start_time : String?,
    var end_time : String?,
    var check_status : Int?,
)
