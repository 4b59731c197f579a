/*
 * Carries a list of ids with a single status; both are optional and default to null.
 */
package com.valtaza.agent.api.data

data class DsOfflineStoreBatchBody(val id: List<Int>? = null, val status: Int? = null)
