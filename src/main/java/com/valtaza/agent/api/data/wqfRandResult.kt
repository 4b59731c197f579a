/*
 * Holds an integer fee and a float welfare-and-red-packet amount.
 */
package com.valtaza.agent.api.data

data class wqfRandResult(
    var wqf_fee: Int,//手续费
    var coupon_fee: Float,//福利和红包
)
