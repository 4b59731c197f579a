/*
 * Pairs two mutable integer fields in a plain data class with generated equality.
 */
package com.valtaza.agent.api.data

data class ShopTypeReq(
    var shop_id: Int,
    var shop_type: Int
)
