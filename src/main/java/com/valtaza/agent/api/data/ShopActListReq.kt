/*
 * Carries a nullable shop_id, so the request can be built with null.
 */
package com.valtaza.agent.api.data

data class ShopActListReq(var shop_id: Int?)
