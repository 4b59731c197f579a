/*
 * Holds a shop_id with lng and lat stored as Float values.
 */
package com.valtaza.agent.api.data

data class PickUpShopPostParameter(
    var shop_id:Int,
   var lng:Float,
    var lat:Float
)
