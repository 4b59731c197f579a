/*
 * Holds a titled item; type and status default to UNKNOWN, and enabled defaults to true.
 */
package com.valtaza.agent.api.datamodule

data class QualifiedModel(
    val title: String,
    val type: QualifiedItemType = QualifiedItemType.UNKNOWN,
    val status: QualifiedState = QualifiedState.UNKNOWN,
    val enabled: Boolean = true
)
