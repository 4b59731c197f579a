package com.valtaza.agent.api.data

/**
 * oid – 订单ID
pay_way - 支付方式
d_amount - 抵扣的金额
 */
data class FullDeductionRequest(var oid: Int, var pay_way:String?, var d_amount:Float?)
