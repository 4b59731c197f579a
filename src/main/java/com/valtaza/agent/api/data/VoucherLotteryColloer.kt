package com.valtaza.agent.api.data

/**
 * 券抽奖列表
 */
data class VoucherLotteryColloer(

	var list: List<ActCardbagBean>,

	var next: Int,

	var limit: Int
)
