/*
 * Result wrapper whose single FilterItem list is nullable and null by default.
 */
package com.valtaza.agent.api.data

data class SuperviseListResult(
    val list: List<FilterItem>? = null,
)
