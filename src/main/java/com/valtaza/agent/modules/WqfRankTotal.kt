/*
 * Summary figures for a ranking; every field has a default, so a partial payload still builds.
 */
package com.valtaza.agent.modules

data class WqfRankTotal(
    val picture: String? = null,
    val rankingNo: Int? = 0,
    val wqfAwardAmt: String = "",
    val wqfOrderShopNum: Int = 0,
    val wqfRepurchaseOrderShopNum: Int = 0
)
