/*
 * Holds one page of promotions together with the next and limit paging values.
 */
package com.valtaza.agent.api.data

data class PromotionListBean(
    var list: MutableList<PromotionBean>?,
    var next: Int,
    var limit: Int,
)
