/*
 * Pairs a nullable title with nullable content text.
 */
package com.valtaza.agent.api.data

data class FunctionModuleBean(
    var title: String?,
    var content: String?
)
