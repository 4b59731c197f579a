/*
 * Wraps an optional shop count defaulting to null, so an argument-free instance is possible.
 */
package com.valtaza.agent.api.data

data class RelatedStoresSalesmanTotal(
    val shop_num: Int? = null
)
