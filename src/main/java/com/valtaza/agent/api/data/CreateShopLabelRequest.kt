/*
 * Carries the shop id and label text; neither field is nullable.
 */
package com.valtaza.agent.api.data

data class CreateShopLabelRequest(
    var shop_id : Int,
    var label : String
)
