package com.valtaza.agent.activity.agent.delAccount.data

/**
 * @ClassName DashBoardSkuBean
 */
data class DashBoardSkuBean(
    var sku_name: String? = "",
    var total: String? = "",
    var finish: String? = "",
    var finish_rate: String? = "",
    var icon: String? = "",
    var rate_text: String? = "",
    var isAmount: Boolean = false,
    var list: MutableList<DashBoardSkuBean>? = null
)
