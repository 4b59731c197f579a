/*
 * Office identifier and name, both nullable and null by default.
 */
package com.valtaza.agent.modules

data class Office(
    val office_id: Int? = null,
    val office_name: String? = null
)
