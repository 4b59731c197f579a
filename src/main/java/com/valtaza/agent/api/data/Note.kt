/*
 * Every field has a default, so Note() builds an enabled note with null text and null hint.
 */
package com.valtaza.agent.api.data

data class Note(
	val text: String? = null,
	val hint: String? = null,
	val enable: Boolean = true
)
