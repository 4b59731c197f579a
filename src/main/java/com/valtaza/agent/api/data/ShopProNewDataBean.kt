/*
 * Wraps a nullable, mutable item list, so readers must handle null.
 */
package com.valtaza.agent.api.data

data class ShopProNewDataBean(
    var list: MutableList<ShopProNewDataItemBean>?,
)
