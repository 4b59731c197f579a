/*
 * Stores a co-visit label list in coVisitLabels, relabelling each ITEM_SDH entry as
 * ITEM_SDH_ASSIST and keeping its labels and id.
 */
package app.visit

import com.valtaza.agent.activity.kpi.visit.model.ProjectType

internal class ProDisAssistMapState(
    private val list: List<Triple<Int, LabelModel, Int>>,
) : (StoreVisitState) -> StoreVisitState {
    override fun invoke(s: StoreVisitState): StoreVisitState =
        s.copy(coVisitLabels = list.map { t ->
            if (t.first == ProjectType.ITEM_SDH.ordinal)
                t.copy(first = ProjectType.ITEM_SDH_ASSIST.ordinal)
            else t
        })
}
