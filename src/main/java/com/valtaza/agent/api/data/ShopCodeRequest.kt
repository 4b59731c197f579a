/*
 * Holds one mutable integer shop identifier as a data class.
 */
package com.valtaza.agent.api.data

data class ShopCodeRequest (
    var shop_id : Int
)
