/*
 * Pairs a bill state code and nullable name with a mutable isSelect flag that starts false.
 */
package com.valtaza.agent.api.data

data class BillStateType(
    val state: Int,
    val name: String?,
    var isSelect: Boolean = false
)
