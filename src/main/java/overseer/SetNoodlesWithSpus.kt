/*
 * Reducer that sets vivify to a copy of noodles with both item_images and spu_list replaced; a
 * null spu_list is written as null, clearing any SPUs the noodles held.
 */
package overseer

import com.valtaza.agent.api.datamodule.UpLoadImgDeliveryProviderAISpu
import com.valtaza.agent.api.datamodule.VisitItem
import com.valtaza.agent.api.datamodule.VisitNoodles

internal class SetNoodlesWithSpus(private val noodles: VisitNoodles, private val items: List<VisitItem>, private val spu_list: List<UpLoadImgDeliveryProviderAISpu>?) : (OverseerStoreSituationState) -> OverseerStoreSituationState {
    override fun invoke(state: OverseerStoreSituationState)
            = state.copy(vivify = noodles.copy(item_images = items, spu_list = spu_list))
}
