package com.valtaza.agent.modules

/**
 * 选店列表返回
 */
data class ShopListBean(
    var list: MutableList<ShopBean>?,
    var total: ChoiceTotal?,
    var next: Int,
    var limit: Int
)
