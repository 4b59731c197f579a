package com.valtaza.agent.api.data

/**
 * RechargeList may be null, so callers must handle null as well as an empty list.
 */
data class RechargeResp(var TotalAmount: Double, var RechargeList: List<RechargeInfo>?, var next: Int, var limit: Int)
