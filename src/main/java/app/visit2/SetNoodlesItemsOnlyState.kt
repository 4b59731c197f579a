/*
 * Stores in coVivify a copy of the given noodles whose item_images is replaced by items; all other
 * state fields are kept.
 */
package app.visit2

import com.valtaza.agent.api.datamodule.VisitItem
import com.valtaza.agent.api.datamodule.VisitNoodles

class SetNoodlesItemsOnlyState(
    private val noodles: VisitNoodles,
    private val items: List<VisitItem>
) : (MileMexTakeSituationState) -> MileMexTakeSituationState {
    override fun invoke(state: MileMexTakeSituationState): MileMexTakeSituationState {
        return state.copy(coVivify = noodles.copy(item_images = items))
    }
}
