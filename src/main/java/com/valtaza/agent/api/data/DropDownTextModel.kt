/*
 * Immutable drop-down state; every field has a default, so a no-argument constructor works.
 */
package com.valtaza.agent.api.data

data class DropDownTextModel(
        val hint: String = "",
        val text: String = "",
        val isEnable: Boolean = true
) {
}
