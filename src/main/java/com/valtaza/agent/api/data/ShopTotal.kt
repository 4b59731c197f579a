/*
 * Plain data class holding three mutable integer counts, with generated equality.
 */
package com.valtaza.agent.api.data

data class ShopTotal(
    var shop_number: Int,
    var scan_number: Int,
    var ticket_number: Int
)
