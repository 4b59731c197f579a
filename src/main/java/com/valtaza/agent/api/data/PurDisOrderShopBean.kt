/*
 * Groups a non-null OrderPurList list under one type_id and type_name.
 */
package com.valtaza.agent.api.data

data class PurDisOrderShopBean(
    var type_id: Int,//分类id
    var type_name: String,
    var list: MutableList<OrderPurList>

)
