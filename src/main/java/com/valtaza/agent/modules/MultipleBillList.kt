/*
 * Holds one page of bill rows; next is the only field without a default.
 */
package com.valtaza.agent.modules

data class MultipleBillList(
    val list: List<MultipleBillBean>? = null,
    val next: Int,
    val limit: String? = null
)
