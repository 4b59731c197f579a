/*
 * Carries a nullable keyword plus non-null paging values, defaulting to next 1, limit 20.
 */
package com.valtaza.agent.modules

data class SomeonePromotingOptionRequest(
    val keyword: String? = null,
    val next: Int = 1,
    val limit: Int = 20
)
