/*
 * Carries a list of LotteryData plus next and limit integers; all three are required.
 */
package com.valtaza.agent.api.data

data class VoucherLotteryVouReset(

	var list: List<LotteryData>,

	var next: Int,

	var limit: Int
)
