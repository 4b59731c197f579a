/*
 * Reducer that puts a copy of the given noodles, with item_images replaced by items, into vivify;
 * the passed noodles object is not modified.
 */
package overseer

import com.valtaza.agent.api.datamodule.VisitItem
import com.valtaza.agent.api.datamodule.VisitNoodles

internal class SetNoodlesItems(private val noodles: VisitNoodles, private val items: List<VisitItem>) : (OverseerStoreSituationState) -> OverseerStoreSituationState {
    override fun invoke(state: OverseerStoreSituationState) = state.copy(vivify = noodles.copy(item_images = items))
}
