package com.valtaza.agent.api.data

/**
 * TotalAmount is a Double, so it can carry binary rounding error.
 */
data class BillTotalBean(
    //总结果数量
    var Number: Int? = null,
    //服务费总金额
    var TotalAmount: Double? = null
)
