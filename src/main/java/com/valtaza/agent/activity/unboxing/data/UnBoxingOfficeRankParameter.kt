/*
 * Holds three mutable integers, sort, next and limit, as one value-compared parameter object.
 */
package com.valtaza.agent.activity.unboxing.data

data class UnBoxingOfficeRankParameter(
    var sort: Int,
    var next: Int,
    var limit: Int
)
