/*
 * Wraps a nullable shop-rank list and a next value defaulting to zero, typed as UnBoxingReset.
 */
package com.valtaza.agent.activity.unboxing.data

data class UnBoxingShopRankReset(var list: List<UnBoxingShopRank>?, var next: Int = 0) : UnBoxingReset()
