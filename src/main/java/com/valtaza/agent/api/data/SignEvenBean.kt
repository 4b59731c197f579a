/*
 * Pairs a text item with a selection flag, both required at construction.
 */
package com.valtaza.agent.api.data

data class SignEvenBean(
    var content: String?,
    var isSelect: Boolean
)
