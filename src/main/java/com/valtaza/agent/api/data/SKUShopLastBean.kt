/*
 * Holds a nullable title and short name together with a non-null integer buy_num.
 */
package com.valtaza.agent.api.data

data class  SKUShopLastBean(
    var title: String?,
    var short_name: String?,
    var buy_num: Int
)
