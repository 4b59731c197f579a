/*
 * Paged query like the cash one, but status has no default.
 */
package com.valtaza.agent.modules

data class CheckShopListRequest (
    var next :Int= 0,
    var status: Int,
    var keyword :String? =null,
    var limit :Int =10,
)
