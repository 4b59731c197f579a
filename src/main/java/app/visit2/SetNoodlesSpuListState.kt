/*
 * Reducer for the main side that puts into vivify a copy of the given noodles with both
 * item_images and spu_list replaced.
 */
package app.visit2

import com.valtaza.agent.api.datamodule.UpLoadImgDeliveryProviderAISpu
import com.valtaza.agent.api.datamodule.VisitItem
import com.valtaza.agent.api.datamodule.VisitNoodles

class SetNoodlesSpuListState(
    private val noodles: VisitNoodles,
    private val items: List<VisitItem>,
    private val spuList: List<UpLoadImgDeliveryProviderAISpu>
) : (MileMexTakeSituationState) -> MileMexTakeSituationState {
    override fun invoke(s: MileMexTakeSituationState): MileMexTakeSituationState {
        // When coStatus is false, VisitSubmitter sends vivify.spu_list as the first entry's spu.
        return s.copy(
            vivify = noodles.copy(
                item_images = items,
                spu_list = spuList
            )
        )
    }
}
