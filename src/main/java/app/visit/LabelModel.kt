/*
 * Immutable label data: a string list plus a state and a type, both UNKNOWN by default.
 */
package app.visit

import com.valtaza.agent.api.datamodule.QualifiedState

data class LabelModel(
    val list: List<String> = emptyList(),
    val state: QualifiedState = QualifiedState.UNKNOWN,
    val type: LabelType = LabelType.UNKNOWN
) {
    /**
     * Checks only the list, so state and type are ignored.
     */
    fun isListEmpty(): Boolean {
        return list.isEmpty()
    }
}
