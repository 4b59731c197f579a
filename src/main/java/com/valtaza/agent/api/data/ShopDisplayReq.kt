/*
 * Identifies one shop display by shop id and display id.
 */
package com.valtaza.agent.api.data

data class ShopDisplayReq(var shop_id: Int, var dis_id: Int)
