/*
 * Reducer for the CV side that stores in coVivify a copy of the given noodles carrying both the
 * new item_images and the new spu_list.
 */
package app.visit2

import com.valtaza.agent.api.datamodule.UpLoadImgDeliveryProviderAISpu
import com.valtaza.agent.api.datamodule.VisitItem
import com.valtaza.agent.api.datamodule.VisitNoodles

class SetNoodlesSpuListOnlyState(
    private val noodles: VisitNoodles,
    private val items: List<VisitItem>,
    private val spuList: List<UpLoadImgDeliveryProviderAISpu>
) : (MileMexTakeSituationState) -> MileMexTakeSituationState {
    override fun invoke(state: MileMexTakeSituationState): MileMexTakeSituationState {
        // VisitSubmitter reads coVivify.spu_list when coStatus is true, so this list becomes the
        // first submitted entry's spu in that case.
        return state.copy(
            coVivify = noodles.copy(
                item_images = items,
                spu_list = spuList
            )
        )
    }
}
