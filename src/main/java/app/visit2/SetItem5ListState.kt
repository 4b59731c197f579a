/*
 * Reducer returning a state copy whose vivify is the model's item5_list; every other field stays
 * unchanged.
 */
package app.visit2

import com.valtaza.agent.api.datamodule.SituationDeliveryProviderModel

class SetItem5ListState(
    private val model: SituationDeliveryProviderModel
) : (MileMexTakeSituationState) -> MileMexTakeSituationState {
    override fun invoke(s: MileMexTakeSituationState): MileMexTakeSituationState =
        s.copy(vivify = model.item5_list)
}
