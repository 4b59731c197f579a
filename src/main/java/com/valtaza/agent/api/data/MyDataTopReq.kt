/*
 * Bundles four required integers, type, sort, next and limit, with no defaults.
 */
package com.valtaza.agent.api.data

data class MyDataTopReq(
    var type: Int,
    var sort: Int,
    var next: Int,
    var limit: Int
)
