/*
 * Carries one KPI entry's type and shop labels, layer and row numbers, required count and SKUs.
 */
package com.valtaza.agent.activity.agent.delAccount.data

/**
 * All fields are read-only, and sku_list may be null.
 */
data class REDDisKPIListBean (// 专柜配货卡KPI
        val id: Int,
        val type_id: Int,
        val shop_type: Int,
        val shop_type_name: String?,
        val layer_num: Int,
        val start_layer: Int,
        val row_num: Int,
        val type_name: String?,
        val label: String?,
        val need_num: Int,//达标数量
        val sku_list: List<DisSkuListBean>?
)
