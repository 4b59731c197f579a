/*
 * Request that pairs a shop, identified by shop_id, with a status value.
 */
package com.valtaza.agent.api.data

data class CheckShopInfoRequest(
        var shop_id:Int,
        var status: Int
){

}
