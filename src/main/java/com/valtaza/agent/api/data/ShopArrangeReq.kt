/*
 * Request body holding one date range, serialized under the date_range key.
 */
package com.valtaza.agent.api.data

data class ShopArrangeReq(
    var date_range:String
)
