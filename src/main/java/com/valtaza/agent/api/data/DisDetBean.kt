/*
 * Pairs a required total summary with a nullable list of detail rows.
 */
package com.valtaza.agent.api.data

data class DisDetBean(
    var total: TotalDetBean,
    var list: List<PurDetList>?,
)
