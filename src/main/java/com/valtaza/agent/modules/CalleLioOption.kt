/*
 * Holds a nullable uid, name, mobile and label, each defaulting to null.
 */
package com.valtaza.agent.modules

data class CalleLioOption(
    val uid: Int? = null,
    val name: String? = null,
    val mobile: String? = null,
    val label: String? = null
)
