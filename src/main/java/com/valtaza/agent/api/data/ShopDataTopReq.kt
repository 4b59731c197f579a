/*
 * Request holding three integer parameters, sort, next and limit, none with defaults.
 */
package com.valtaza.agent.api.data

data class ShopDataTopReq(
    var sort: Int,
    var next: Int,
    var limit: Int
)
