/*
 * Mutable data class wrapping one non-null month string for a request.
 */
package com.valtaza.agent.api.data

data class MonthRequst(
    var month: String
)
