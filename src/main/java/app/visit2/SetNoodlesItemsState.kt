/*
 * Like the CV-side variant but writes vivify: stores the given noodles, with item_images replaced
 * by items, in a copied state.
 */
package app.visit2

import com.valtaza.agent.api.datamodule.VisitItem
import com.valtaza.agent.api.datamodule.VisitNoodles

class SetNoodlesItemsState(
    private val noodles: VisitNoodles,
    private val items: List<VisitItem>
) : (MileMexTakeSituationState) -> MileMexTakeSituationState {
    override fun invoke(s: MileMexTakeSituationState): MileMexTakeSituationState =
        s.copy(vivify = noodles.copy(item_images = items))
}
