package com.valtaza.agent.activity.agent.delAccount.data

//采购计划-采购
data class REDPurListBean(

    //sku编号
    val sku_no: String?,

    //采购完成数量
    val completed_num: Int,

    //完成金额
    val amount: Float,

    //商品名称
    val sku_name: String
) {

}
