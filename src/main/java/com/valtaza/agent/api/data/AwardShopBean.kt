/*
 * Pairs a p_no with a name, and either may be null.
 */
package com.valtaza.agent.api.data

data class AwardShopBean(
    val p_no: String?,
    val name: String?,


)
