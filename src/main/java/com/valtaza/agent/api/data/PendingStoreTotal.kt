/*
 * Holds three optional store counts returned with a pending-store list.
 */
package com.valtaza.agent.api.data

data class PendingStoreTotal(
    val count_1: Int? = null,
    val count_0: Int? = null,
    val count: Int? = null,
)
