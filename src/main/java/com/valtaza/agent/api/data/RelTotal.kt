/*
 * Groups six integer totals; the last two are read-only, the rest reassignable.
 */
package com.valtaza.agent.api.data

data class RelTotal(
    var n2sq: Int,
    var n1sq: Int,
    var ceiq: Int,
    var shopCount: Int,
    val n1ceiq: Int,
    val n2ceiq: Int
)
