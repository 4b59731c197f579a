/*
 * Reducer that replaces the status of one layoutQualifiedList entry, working on a mutable copy so
 * the previous state's list is left intact.
 */
package app.visit2

import com.valtaza.agent.api.datamodule.QualifiedState

class UpdateQualifiedModelStatus(
    private val index: Int,
    private val qualifiedState: QualifiedState
) : (MileMexTakeSituationState) -> MileMexTakeSituationState {
    override fun invoke(s: MileMexTakeSituationState): MileMexTakeSituationState {
        val list = s.layoutQualifiedList.toMutableList()
        // An empty list is returned as is; otherwise index must lie in 0 until size, e.g. index 2
        // on a two-entry list throws.
        if (list.isNotEmpty()) {
            val model = list[index]
            list[index] = model.copy(status = qualifiedState)
        }
        return s.copy(layoutQualifiedList = list)
    }
}
