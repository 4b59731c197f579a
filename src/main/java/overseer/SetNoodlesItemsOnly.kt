/*
 * Counterpart of the vivify image update for coVivify: stores a copy of noodles whose item_images
 * are items, keeping spu_list and every other noodle field from noodles.
 */
package overseer

import com.valtaza.agent.api.datamodule.VisitItem
import com.valtaza.agent.api.datamodule.VisitNoodles

internal class SetNoodlesItemsOnly(private val noodles: VisitNoodles, private val items: List<VisitItem>) : (OverseerStoreSituationState) -> OverseerStoreSituationState {
    override fun invoke(state: OverseerStoreSituationState): OverseerStoreSituationState {
        return state.copy(coVivify = noodles.copy(item_images = items))
    }
}
