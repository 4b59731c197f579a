/*
 * Read-only row holding an account, its group, three Float amounts and a mutable, non-null
 * kpi_list; only the two names may be null.
 */
package com.valtaza.agent.activity.agent.delAccount.data

data class REDRankListBean(

    //总成交金额
    val amount: Float,

    //采购成交金额
    val pur_amount: Float,

    //铺货成交金额
    val dis_amount: Float,

    //账号id
    val uid: Int,

    //名称
    val y_name: String?,

    //小组id
    val office_id: Int,

    //小组名称
    val office_name: String?,

    val kpi_list: MutableList<KPIListBean>,
) {
}
