/*
 * Wraps a nullable office-rank list and a next value defaulting to zero, typed as UnBoxingReset.
 */
package com.valtaza.agent.activity.unboxing.data

data class UnBoxingOfficeRankReset(var list: List<UnBoxingOfficeRank>?, var next: Int = 0) : UnBoxingReset()
