package com.valtaza.agent.activity.agent.delAccount.data

/**
 * @ClassName DisSkuListBean
 */
data class DisSkuListBean(
    val dis_id: Int,
    val sku_no: String?,
    val sku_name: String?
)
