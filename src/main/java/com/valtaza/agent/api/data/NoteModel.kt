/*
 * Unlike Note, text is non-null with a default value and there is no hint field.
 */
package com.valtaza.agent.api.data

data class NoteModel(val text: String = "", val enable: Boolean = true)
