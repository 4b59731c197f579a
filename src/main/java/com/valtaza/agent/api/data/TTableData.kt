/*
 * Holds a title that defaults to an empty string and an optional subString that defaults to null.
 */
package com.valtaza.agent.api.data

data class TTableData(
    val title: String = "",
    val subString: String? = null
)
