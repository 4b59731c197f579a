/*
 * Describes one check log entry: shop, name, creation time and status.
 */
package com.valtaza.agent.api.data

data class CheckLogList(
    var id : Int,
    var shop_name : String?,
    var y_name : String?,
    var create_time : String?,
    var check_status : Int,
)
