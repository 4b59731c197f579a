/*
 * Bundles a shop id and an act id into one mutable request value.
 */
package com.valtaza.agent.api.data

data class DisShopProRequest(var shop_id:Int,var act_id:Int)
