/*
 * Asks for one shop's data between optional start and end times; visit_merge stays null unless the
 * caller sets it.
 */
package com.valtaza.agent.api.data

data class ShopStepRequest(
    var shop_id: Int,
    var start_time: String?,
    var end_time: String?,
    var visit_merge: Int? = null, //0不合并 1合并所有虚拟门店
)
