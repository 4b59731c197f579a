/*
 * Holds six mutable, non-null integer fields and compares instances by value as a Kotlin data
 * class.
 */
package com.valtaza.agent.api.datamodule

data class NewTotalBean(
    var bsbq: Int,
    var bn1sbq: Int,
    var bn2sbq: Int,
    var bsbs: Int,
    var bn1sbs: Int,
    var bn2sbs: Int,
)
