/*
 * Wraps a nullable list of ShopActList entries, so readers must handle null as well as empty.
 */
package com.valtaza.agent.api.data

data class ShopActListResp(var list: List<ShopActList>?)
