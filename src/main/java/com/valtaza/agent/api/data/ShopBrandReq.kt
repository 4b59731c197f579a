/*
 * Request body that names one shop by its integer shop_id.
 */
package com.valtaza.agent.api.data

data class ShopBrandReq(
    var shop_id:Int
)
