package com.valtaza.agent.api.data

/**
 * Lottery vouchers of one kind (t_type), use status and source (brand), from the cursor next;
 * time narrows them to a period when given.
 */
data class LotteryVoucherRequest(
    var t_type: Int,
    var next: Int,
    var status: Int,
    var brand: Int,
    var time: String?
)
