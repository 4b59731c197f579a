/*
 * Wraps a nullable list of ShopProListBean entries together with the next and limit values.
 */
package com.valtaza.agent.api.data

data class ShopProBean(
    var list: List<ShopProListBean>?,
    var next: Int,
    var limit: Int
)
