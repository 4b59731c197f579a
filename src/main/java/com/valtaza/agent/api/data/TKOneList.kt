/*
 * Groups one brand's name, icon, SKU list and activity list with a list of TkTicketTypeStateBean
 * entries that is var so it can be replaced after creation.
 */
package com.valtaza.agent.api.data

data class TKOneList(
    val brand: Int,
    val brand_name: String,
    val spu_icon: String,
    val sku_list: List<TkSkuListBean>?,
    val act_list: List<TkActListBean>?,
    var list: List<TkTicketTypeStateBean>?
)
