/*
 * Wraps one page of check log entries with its next and limit values.
 */
package com.valtaza.agent.api.data

data class CheckLogBean(
    var list : List<CheckLogList>?,
    var next : Int,
    var limit : Int
)
