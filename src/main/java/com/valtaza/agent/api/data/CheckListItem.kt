/*
 * Holds one list row with its title, selection and enabled state.
 */
package com.valtaza.agent.api.data

data class CheckListItem(
    val index : Int = 0,
    val title : String,
    val select : Boolean? = null,
    val enable : Boolean = true,
    val asset_code : String = "",
)
