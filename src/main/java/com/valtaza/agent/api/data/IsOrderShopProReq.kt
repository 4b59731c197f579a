/*
 * Mutable request carrying an sid with lists of SKUArrBean and ProArrNewBean items.
 */
package com.valtaza.agent.api.data

data class IsOrderShopProReq(var sid: Int, var sku_arr: List<SKUArrBean>, var pro_arr: List<ProArrNewBean>)
