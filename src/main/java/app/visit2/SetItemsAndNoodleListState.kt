/*
 * Reducer that writes the main-side photography items, the noodles list and the current vivify
 * entry into a copied state in one step.
 */
package app.visit2

import com.valtaza.agent.api.datamodule.VisitItem
import com.valtaza.agent.api.datamodule.VisitNoodles

class SetItemsAndNoodleListState(
    private val items: List<VisitItem>,
    private val noodlesList: List<VisitNoodles>,
    private val noodles: VisitNoodles?
) : (MileMexTakeSituationState) -> MileMexTakeSituationState {
    override fun invoke(s: MileMexTakeSituationState): MileMexTakeSituationState {
        // toMutableList builds a new list, so later edits to the state's list leave the caller's
        // list alone.
        return s.copy(
            layoutPhotographyList = items,
            layoutPhotographyNoodlesList = noodlesList.toMutableList(),
            vivify = noodles
        )
    }
}
