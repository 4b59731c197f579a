/*
 * Reducer filling all three CV-side fields at once: item list, noodles list, and coVivify, which a
 * null noodles clears.
 */
package app.visit2

import com.valtaza.agent.api.datamodule.VisitItem
import com.valtaza.agent.api.datamodule.VisitNoodles

class SetVisitListsState(
    private val items: List<VisitItem>,
    private val noodlesList: List<VisitNoodles>,
    private val noodles: VisitNoodles?
) : (MileMexTakeSituationState) -> MileMexTakeSituationState {
    /**
     * Unlike SetItemsAndNoodleListState, the noodles list is stored as passed, without being
     * copied into a new list.
     */
    override fun invoke(s: MileMexTakeSituationState): MileMexTakeSituationState =
        s.copy(layoutPhotographyCVList = items, layoutPhotographyNoodlesCVList = noodlesList, coVivify = noodles)
}
