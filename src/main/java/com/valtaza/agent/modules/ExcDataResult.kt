package com.valtaza.agent.modules

/**
 * 务调数据
 */
data class ExcDataResult(
    val exUserNum: Int? = null,    //本月务调门店数
    val exUserNumNd1: Int? = null,    //下月务调门店数
    val exUserNumNd2: Int? = null,    //下下月务调门店数
    val exQty: Int? = null,    //本月下单数量（瓶）
    val exQtyNd1: Int? = null,    //下月下单数量（瓶）
    val exQtyNd2: Int? = null,    //下下月下单数量（瓶）
)
