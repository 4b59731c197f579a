package com.valtaza.agent.api.data

/**
 * 底部布局上部分上次订单和复制上次订单商品去折让
 */
data class DisLastOrderBean(
        var id: Int,    //订单Id
        var create_time: String?, //订单创建时间
        var sku: MutableList<SKUDisBean>?  //SKU的数组
)
