package com.valtaza.agent.api.data

/**
 * CreateTime may be null. Amount is a Double, so summed amounts can carry rounding error.
 */
data class RechargeInfo(var ItemName: String, var CreateTime: String?, var Amount: Double)
