/*
 * Holds parameters for a shop list request; type and flow_type are nullable and visit_id defaults
 * to null.
 */
package com.valtaza.agent.api.data

data class ShopProListActingRequest(
    var shop_id: Int,
    var next: Int,
    var status: Int,            //状态
    var limit: Int,
    var type: Int?,
    var flow_type: Int?,
    var visit_id: Int? = null
)
