package com.valtaza.agent.activity.agent.delAccount.data

/**
 * Money totals arrive as String while counts are Int; every list may be null, so check before
 * iterating.
 */
data class REDPlanResp(

    //采购类型
    val pur_order_type: Int,

    //采购类型描述
    val pur_order_type_name: String?,

    //单品数or品项数类型
    val pur_relation: Int,

    //单品数or品项数类型 描述
    val pur_relation_name: String?,

    //采购品项
    val pur_list: MutableList<PlanPurListBean>?,

    //采购总金额
    val pur_money: String,

    //组合包
    val pur_sku_list: MutableList<PurSkuListBean>?,

    //铺货指标数
    val dis_total: Int,

    //平均每个终端铺货数
    val dis_avg: Int,

    //铺货总金额
    val dis_money: String,

    //存量终端铺货数
    val dis_relation: Int,

    //存量终端铺货数量 描述
    val dis_relation_name: String?,

    //新终端铺货数
    val dis_need_num: Int,

    //铺货人员KPI
    val dis_list: MutableList<REDDisKPIListBean>?,
) {

}
