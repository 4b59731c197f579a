/*
 * Reducer that sets coVivify to a copy of noodles with item_images replaced by items and spu_list
 * by spu_list; a null spu_list clears the SPUs, and vivify stays as it was.
 */
package overseer

import com.valtaza.agent.api.datamodule.UpLoadImgDeliveryProviderAISpu
import com.valtaza.agent.api.datamodule.VisitItem
import com.valtaza.agent.api.datamodule.VisitNoodles

internal class SetSpuNoodles(private val noodles: VisitNoodles, private val items: List<VisitItem>, private val spu_list: List<UpLoadImgDeliveryProviderAISpu>?) : (OverseerStoreSituationState) -> OverseerStoreSituationState {
    override fun invoke(state: OverseerStoreSituationState): OverseerStoreSituationState {
        return state.copy(coVivify = noodles.copy(item_images = items, spu_list = spu_list))
    }
}
