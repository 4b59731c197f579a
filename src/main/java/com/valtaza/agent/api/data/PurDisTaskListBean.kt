/*
 * Groups PurIndexBean entries under a type_id and type_name, the same shape as
 * PurDisOrderShopBean.
 */
package com.valtaza.agent.api.data

data class PurDisTaskListBean(
    var type_id: Int,//分类id
    var type_name: String,
    var list: MutableList<PurIndexBean>
)
