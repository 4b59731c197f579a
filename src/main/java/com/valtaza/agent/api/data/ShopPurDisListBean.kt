/*
 * Holds a name with the number of users needed and already assigned; any of them may be null.
 */
package com.valtaza.agent.api.data

data class ShopPurDisListBean(
    val name: String?,
    val need_num: Int?,// 需要分配用户数量
    val completed_num: Int?,// 已经分配用户数量
)
