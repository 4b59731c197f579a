/*
 * Pairs one TotalDetBean summary with a nullable, mutable list of PurDetList rows.
 */
package com.valtaza.agent.api.data

data class PurDetBean(
    var total: TotalDetBean,
    var list: MutableList<PurDetList>?
)
